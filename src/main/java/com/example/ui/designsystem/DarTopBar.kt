/*
 * Draws the header row that sits above the tab screens, filled with the canvas colour and
 * separated from the content by a hairline. Everything the bar shows, whether the language, the
 * chosen city, the city list or the bag count, comes from its parameters. Every action goes back
 * to the caller through a callback, so the bar never changes app state itself. The only state it
 * keeps is whether the city menu is open. Each control plays a haptic tap before calling its
 * callback, except the menu items.
 */
package com.example.ui.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.SaudiCity
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darColors

/**
 * App bar of the tab screens: the logo, the delivery city menu, the atelier link, the EN/AR
 * toggle and the bag with its count.
 */
@Composable
fun DarTopBar(
    language: AppLanguage,
    selectedCity: SaudiCity,
    availableCities: List<SaudiCity>,
    bagCount: Int,
    onCitySelected: (String) -> Unit,
    onLanguageToggle: () -> Unit,
    onOpenBag: () -> Unit,
    onOpenAtelier: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Theme colours are read once here and used for every tint, border and background below.
    val c = MaterialTheme.darColors
    // Each clickable control calls haptics.tap() first and only then its callback, so the feedback
    // fires even if the callback navigates away.
    val haptics = rememberDarHaptics()
    // Plain remember rather than a saveable state, so an open menu closes again if the activity is
    // recreated.
    var cityMenuOpen by remember { mutableStateOf(false) }
    // background comes before statusBarsPadding, so the canvas colour also fills the area behind
    // the status bar while the row below starts under it.
    Column(modifier = modifier.fillMaxWidth().background(c.canvas).statusBarsPadding()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            DarPrimaryLogo(language = language, showLocation = false)
            // The weighted spacer pushes the city, atelier, language and bag controls to the end
            // edge. In an Arabic right-to-left layout that edge is the left.
            Spacer(Modifier.weight(1f))
            // The Box gives the DropdownMenu an anchor, so the menu opens next to the city label.
            Box {
                // The order of the modifiers matters. Clipping comes before clickable, so the
                // ripple stays inside the rounded border, and padding comes after clickable, so
                // the padded area also takes the tap.
                Text(
                    text = selectedCity.name.get(language),
                    style = MaterialTheme.typography.labelMedium,
                    color = c.inkPrimary,
                    maxLines = 1,
                    modifier = Modifier
                        .clip(RoundedCornerShape(DarRadius.control))
                        .border(DarBorders.Rule, c.sandHairline, RoundedCornerShape(DarRadius.control))
                        .clickable { haptics.tap(); cityMenuOpen = true }
                        .padding(horizontal = 10.dp, vertical = 6.dp)
                        .testTag("top_bar_city"),
                )
                // Dismissing the menu only closes it. A city is picked only through an item's
                // onClick.
                DropdownMenu(expanded = cityMenuOpen, onDismissRequest = { cityMenuOpen = false }) {
                    // Cities are matched by id, so the current city shows in semibold even if it
                    // is a different instance. Picking an item closes the menu before
                    // onCitySelected receives the city id.
                    availableCities.forEach { city ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = city.name.get(language),
                                    fontWeight = if (city.id == selectedCity.id) FontWeight.SemiBold else FontWeight.Normal,
                                )
                            },
                            onClick = {
                                cityMenuOpen = false
                                onCitySelected(city.id)
                            },
                            modifier = Modifier.testTag("top_bar_city_${city.id}"),
                        )
                    }
                }
            }
            IconButton(onClick = { haptics.tap(); onOpenAtelier() }, modifier = Modifier.testTag("top_bar_atelier")) {
                Icon(
                    imageVector = DarIcons.AtelierSquare,
                    contentDescription = if (language == AppLanguage.AR) "الأتيليه" else "Atelier",
                    tint = c.forestPrimary,
                    modifier = Modifier.size(DarIconSpec.SizeStandard),
                )
            }
            TextButton(onClick = { haptics.tap(); onLanguageToggle() }, modifier = Modifier.testTag("top_bar_language")) {
                // The button names the language it switches to.
                Text(
                    text = if (language == AppLanguage.AR) "EN" else "ع",
                    style = MaterialTheme.typography.labelLarge,
                    color = c.forestPrimary,
                )
            }
            IconButton(onClick = { haptics.tap(); onOpenBag() }, modifier = Modifier.testTag("top_bar_bag")) {
                // TopEnd alignment places the badge over the icon's top trailing corner. The 4.dp
                // padding on the icon leaves room for the badge to overlap it.
                Box(contentAlignment = Alignment.TopEnd) {
                    Icon(
                        imageVector = DarIcons.LuxuryBag,
                        contentDescription = if (language == AppLanguage.AR) "الحقيبة" else "Bag",
                        tint = c.forestPrimary,
                        modifier = Modifier.padding(4.dp).size(DarIconSpec.SizeStandard),
                    )
                    // A count of zero or below shows no badge at all. formatBadgeCount caps the
                    // text, so a count of 12 reads "9+" in English and "+٩" in Arabic.
                    if (bagCount > 0) {
                        Text(
                            text = formatBadgeCount(bagCount, language),
                            color = DarPalette.warmIvory,
                            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(DarPalette.terracotta)
                                .padding(horizontal = 4.dp),
                        )
                    }
                }
            }
        }
        // The divider sits outside the padded row, so it runs across the full width.
        HorizontalDivider(thickness = DarBorders.Rule, color = c.sandHairline)
    }
}
