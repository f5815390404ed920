/*
 * Draws the app's primary tab navigation in two forms that share one tab list, colour scheme and
 * click handling: a bottom bar and a side rail. Both walk DarTab.entries in order, mark a tab
 * selected when the route string equals its route exactly, and report taps through onNavigate
 * after a haptic tap, so the caller does the navigating. Colour and indicator changes are animated
 * per tab with the shared DarMotion timing, so a route change fades rather than snapping. The bag
 * tab shows a count badge and the saved tab a plain dot, each only when its count is above zero;
 * apart from animation values, neither composable keeps state.
 */
package com.example.ui.designsystem

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darColors

/**
 * Primary navigation - bottom tab bar on compact widths.
 *
 * - Active tab: forestPrimary icon + inkPrimary label + 2dp Forest underline
 * - Inactive tab: inkSecondary icon + label
 * - Top hairline in sandHairline
 * - Bag count badge - terracotta circle with ivory digits
 * - Saved tab shows a terracotta dot when it has items
 */
@Composable
fun DarBottomBar(
    route: String,
    language: AppLanguage,
    bagCount: Int,
    savedCount: Int,
    onNavigate: (DarTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Badge colours below come straight from DarPalette rather than from this theme object, so
    // they do not change with whatever darColors supplies.
    val c = MaterialTheme.darColors
    // Obtained once per bar and shared by every tab's click handler below.
    val haptics = rememberDarHaptics()

    // tonalElevation is 0 so Material 3 adds no tint and the surface stays exactly
    // surfaceElevated, the same colour the badge ring uses to look cut out of the bar.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = c.surfaceElevated,
        tonalElevation = 0.dp,
        shadowElevation = DarElevation.Flat,
    ) {
        Column {
            // As the first child of the Column, the hairline sits on the bar's top edge, outside
            // the navigation-bar padding applied to the Row below.
            HorizontalDivider(
                thickness = DarBorders.Rule,
                color = c.sandHairline,
            )

            // The navigation-bar inset padding is inside the Surface, so the bar's background runs
            // under the system navigation bar while the tabs stay above it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 4.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each tab's animation states are created inside this loop and so are tied to its
                // position in DarTab.entries; the fixed entry order keeps every animation with its
                // own tab across recompositions.
                DarTab.entries.forEach { tab ->
                    val selected = route == tab.route
                    // Only BAG and SAVED carry a count; every other tab gets 0, which the checks
                    // below treat as no marker, and a negative count is likewise not above zero
                    // and draws nothing.
                    val badgeCount = when (tab) {
                        DarTab.BAG -> bagCount
                        DarTab.SAVED -> savedCount
                        else -> 0
                    }
                    // The underline grows from 0 to 24dp when a tab becomes selected and shrinks
                    // back when it loses selection; its Box keeps a 2dp height even at width 0, so
                    // the icon and label do not shift vertically when selection changes.
                    val indicatorWidth by animateDpAsState(
                        targetValue = if (selected) 24.dp else 0.dp,
                        animationSpec = tween(durationMillis = DarMotion.TabFadeDurationMs, easing = DarMotion.DecelerateEasing),
                        label = "tabIndicatorWidth",
                    )
                    // Icon and label fade separately: when selected the icon goes to forestPrimary
                    // and the label to inkPrimary, and both return to inkSecondary when
                    // unselected.
                    val tint by animateColorAsState(
                        targetValue = if (selected) c.forestPrimary else c.inkSecondary,
                        animationSpec = tween(durationMillis = DarMotion.TabFadeDurationMs),
                        label = "tabIconTint",
                    )
                    val labelColor by animateColorAsState(
                        targetValue = if (selected) c.inkPrimary else c.inkSecondary,
                        animationSpec = tween(durationMillis = DarMotion.TabFadeDurationMs),
                        label = "tabLabelTint",
                    )
                    // Modifier order matters: clip comes before clickable so the press ripple
                    // follows the rounded corners, and clickable comes before the inner padding so
                    // the whole padded area, raised to the minimum touch size, responds to taps.
                    Column(
                        modifier = Modifier
                            // weight(1f) per tab lets the tabs share the bar width evenly
                            .weight(1f)
                            .clip(RoundedCornerShape(DarRadius.control))
                            .clickable {
                                // Haptics fire before onNavigate, and tapping the tab that is
                                // already selected still calls onNavigate with that tab, so the
                                // caller decides what a repeat tap does.
                                haptics.tap()
                                onNavigate(tab)
                            }
                            // Enforces the minimum touch target size
                            .minimumInteractiveComponentSize()
                            // Expose the selected state to accessibility services
                            .semantics { this.selected = selected }
                            .padding(horizontal = 2.dp, vertical = 6.dp)
                            .testTag("nav_tab_${tab.route}"),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Animated underline for the active tab
                        Box(
                            modifier = Modifier
                                .width(indicatorWidth)
                                .height(2.dp)
                                .background(c.forestPrimary)
                        )
                        // This gap under the always-present 2dp underline gives every tab the same
                        // vertical spacing whether or not it is selected.
                        Spacer(modifier = Modifier.height(6.dp))
                        // TopEnd pins the badge or dot to the top-right corner of this Box; the
                        // icon's 6dp horizontal padding widens the Box, so the marker sits partly
                        // beside the icon instead of over its centre.
                        Box(contentAlignment = Alignment.TopEnd) {
                            // The icon variant switches at once on selection while only its tint
                            // animates; the localized label doubles as the content description.
                            Icon(
                                imageVector = if (selected) tab.selectedIcon else tab.unselectedIcon,
                                contentDescription = tab.label.get(language),
                                tint = tint,
                                modifier = Modifier
                                    .padding(horizontal = 6.dp)
                                    .size(DarIconSpec.SizeStandard),
                            )
                            // The count decides whether a marker appears and the tab decides
                            // which: bagCount 3 shows a badge with the formatted 3, savedCount 3
                            // shows only the dot, and 0 for either shows nothing.
                            if (badgeCount > 0 && tab == DarTab.BAG) {
                                // The displayed text comes from formatBadgeCount with the current
                                // language, while the padding below still tests the raw count.
                                val badgeText = formatBadgeCount(badgeCount, language)
                                // Keyed on the text, so a changed count fades in over 150ms while
                                // the old text fades out over 120ms; recomposing with the same
                                // text starts no transition.
                                AnimatedContent(
                                    targetState = badgeText,
                                    transitionSpec = {
                                        fadeIn(tween(150)) togetherWith
                                                fadeOut(tween(120))
                                    },
                                    label = "bottomBarBagCount",
                                ) { text ->
                                    // Extra horizontal padding once the count has two or more digits
                                    Box(
                                        modifier = Modifier
                                            .defaultMinSize(minWidth = 17.dp, minHeight = 17.dp)
                                            .clip(CircleShape)
                                            .background(DarPalette.terracotta)
                                            .border(1.5.dp, c.surfaceElevated, CircleShape)
                                            .padding(
                                                horizontal = if (badgeCount > 9) 4.dp
                                                else 0.dp
                                            ),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        // For count 5 the surrounding Box stays a 17dp circle; for
                                        // 12 the 4dp padding on each side lets the wider text
                                        // stretch it into a pill, and its 1.5dp ring in the bar
                                        // colour keeps it apart from the icon.
                                        Text(
                                            text = text,
                                            color = DarPalette.warmIvory,
                                            style = MaterialTheme.typography.labelSmall.copy(
                                                fontWeight = FontWeight.Bold
                                            ),
                                        )
                                    }
                                }
                            } else if (badgeCount > 0 && tab == DarTab.SAVED) {
                                // Saved indicator dot
                                Box(
                                    modifier = Modifier
                                        .padding(start = 0.dp, top = 1.dp, end = 2.dp, bottom = 0.dp)
                                        .size(7.dp)
                                        .clip(CircleShape)
                                        .background(DarPalette.terracotta)
                                        .border(1.dp, c.surfaceElevated, CircleShape)
                                        .testTag("nav_saved_dot")
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(4.dp))
                        // One line, no wrapping and an ellipsis mean a long translation is cut
                        // short rather than making this tab taller than the others; the weight
                        // change on selection is not animated.
                        Text(
                            text = tab.label.get(language),
                            color = labelColor,
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            softWrap = false,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.labelSmall.copy(
                                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Navigation rail for wider layouts: the tabs are stacked vertically on the
 * elevated surface, with a hairline divider on the trailing edge.
 */
@Composable
fun DarNavigationRail(
    route: String,
    language: AppLanguage,
    bagCount: Int,
    savedCount: Int = 0,
    onNavigate: (DarTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = MaterialTheme.darColors
    val haptics = rememberDarHaptics()
    // The Row sets the rail column and its trailing divider side by side, both filling the height
    // the caller gives.
    Row(modifier = modifier.fillMaxHeight()) {
        // The background is applied before the status and navigation bar paddings, so the rail
        // colour fills those inset areas while the items stay clear of them; the width is fixed at
        // 92dp whatever the labels need.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .width(92.dp)
                .background(c.surfaceElevated)
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(vertical = 20.dp, horizontal = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // App mark above the rail items
            DarAppSymbol(symbolSize = 30.dp, modifier = Modifier.padding(bottom = 8.dp))
            // Unlike the bottom bar, selection here fills the whole item instead of drawing an
            // underline.
            DarTab.entries.forEach { tab ->
                val selected = route == tab.route
                // Selected items fade to a forestPrimary fill; unselected items take the rail's
                // own surfaceElevated colour, so they look unfilled.
                val bg by animateColorAsState(
                    targetValue = if (selected) c.forestPrimary else c.surfaceElevated,
                    animationSpec = tween(durationMillis = DarMotion.TabFadeDurationMs),
                    label = "railItemBg",
                )
                // One tint, onForest when selected, is shared by the icon and the label below so
                // both fade together against the fill.
                val tint by animateColorAsState(
                    targetValue = if (selected) c.onForest else c.inkSecondary,
                    animationSpec = tween(durationMillis = DarMotion.TabFadeDurationMs),
                    label = "railItemTint",
                )
                // Items span the rail width inside its 8dp padding; clip precedes background and
                // clickable so the fill and the ripple share the rounded shape.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(DarRadius.control))
                        .background(bg)
                        .clickable {
                            // As in the bottom bar, tapping the current tab still reports it to
                            // onNavigate.
                            haptics.tap()
                            onNavigate(tab)
                        }
                        // Enforces the minimum touch target size
                        .minimumInteractiveComponentSize()
                        .semantics { this.selected = selected }
                        .padding(vertical = 10.dp)
                        .testTag("rail_tab_${tab.route}"),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(contentAlignment = Alignment.TopEnd) {
                        Icon(
                            imageVector = if (selected) tab.selectedIcon else tab.unselectedIcon,
                            contentDescription = tab.label.get(language),
                            tint = tint,
                            modifier = Modifier
                                .padding(horizontal = 4.dp)
                                .size(DarIconSpec.SizeStandard),
                        )
                        // Only a positive bagCount draws a badge; savedCount defaults to 0, so the
                        // saved dot stays hidden unless the caller passes a count.
                        if (tab == DarTab.BAG && bagCount > 0) {
                            val badgeText = formatBadgeCount(bagCount, language)
                            // Unlike the bottom bar this badge has no count animation and a 16dp
                            // minimum instead of 17dp, and its 1dp ring uses the item's animated
                            // background so it matches the selected fill when the bag tab is
                            // active.
                            Box(
                                modifier = Modifier
                                    .defaultMinSize(minWidth = 16.dp, minHeight = 16.dp)
                                    .clip(CircleShape)
                                    .background(DarPalette.terracotta)
                                    .border(1.dp, bg, CircleShape)
                                    .padding(horizontal = if (bagCount > 9) 4.dp else 0.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = badgeText,
                                    color = DarPalette.warmIvory,
                                    style = MaterialTheme.typography.labelSmall.copy(
                                        fontWeight = FontWeight.Bold,
                                    ),
                                )
                            }
                        } else if (tab == DarTab.SAVED && savedCount > 0) {
                            // Saved indicator dot, without a count
                            Box(
                                modifier = Modifier
                                    .size(7.dp)
                                    .clip(CircleShape)
                                    .background(DarPalette.terracotta)
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = tab.label.get(language),
                        color = tint,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
        // Hairline seam between the rail and the content
        VerticalDivider(
            thickness = DarBorders.Rule,
            color = c.sandHairline,
        )
    }
}
