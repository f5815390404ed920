/*
 * Renders the body of the search panel as a vertical stack of up to three sections, each driven
 * only by its parameters. The first lists instant piece matches and appears only while the query
 * is non-blank and pieces exist. The second lists recent searches and appears only when that list
 * is non-empty. The third holds the suggestions block and the Done control, and it always renders,
 * even when suggestions is empty. The composable keeps no state of its own: every tap first calls
 * haptics.tap() and then hands a piece or a term to a callback, so searching, history edits and
 * closing are all up to the caller.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.BilingualText
import com.example.model.FurniturePiece
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarImageRatio
import com.example.ui.designsystem.DarHaptics
import com.example.ui.designsystem.DarMediaFrame
import com.example.ui.designsystem.formatSar
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius

// Body of the search studio panel: instant matches, recent searches and curated suggestions.
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun searchStudioPanelContent(
    query: String,
    pieces: List<FurniturePiece>,
    recentSearches: List<String>,
    suggestions: List<BilingualText>,
    language: AppLanguage,
    colors: DarExtendedColors,
    haptics: DarHaptics,
    onDone: () -> Unit,
    onSearchTerm: (String) -> Unit,
    onPieceClick: (FurniturePiece) -> Unit,
    onRemoveRecent: (String) -> Unit,
    onClearHistory: () -> Unit,
) {
    // isAr is true only for AppLanguage.AR. Any other language falls back to the English literals
    // used for the hard-coded labels below.
    val isAr = language == AppLanguage.AR
    // Sections separated by 16dp; a section skipped by its if emits nothing, so the gap only
    // appears between sections that are actually shown.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Instant piece matches (editorial list)
        if (query.isNotBlank() && pieces.isNotEmpty()) {
            // Grouping the header and rows in their own column gives them 10dp spacing, while the
            // divider after it sits at the outer 16dp spacing.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Section header in the accent colour, with the text chosen by isAr.
                Text(
                    text = if (isAr) "نتائج فورية" else "INSTANT MATCHES",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.accentTerracotta,
                )
                // Only the first three pieces are shown, in the caller's order; with five pieces,
                // indices 0 to 2 render and 3 and 4 are dropped here, while with fewer than three
                // all of them render. Clipping before clickable keeps the press indication inside
                // the rounded shape.
                pieces.take(3).forEach { piece ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(DarRadius.control))
                            .clickable {
                                // Tap feedback comes before the callback, the same order used by
                                // every control in this panel.
                                haptics.tap()
                                // The whole FurniturePiece is handed over, not just its title.
                                onPieceClick(piece)
                            }
                            .minimumInteractiveComponentSize()
                            .padding(vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A 48dp square thumbnail; clip and border share the same
                        // DarRadius.control shape so the hairline follows the rounded corners, and
                        // the title doubles as the image's content description.
                        DarMediaFrame(
                            imageRes = piece.imageRes,
                            contentDescription = piece.title.get(language),
                            ratio = DarImageRatio.THUMB_1_1,
                            decodeSizePx = 240,
                            modifier = Modifier
                                .size(48.dp)
                                .clip(RoundedCornerShape(DarRadius.control))
                                .border(DarBorders.Rule, colors.sandHairline, RoundedCornerShape(DarRadius.control)),
                        )
                        // weight(1f) gives the text column all the width left after the thumbnail
                        // and the arrow, which is what lets the single-line ellipsis take effect
                        // on long titles.
                        Column(modifier = Modifier.weight(1f)) {
                            // The same localized title used as the thumbnail description, kept to
                            // one line.
                            Text(
                                text = piece.title.get(language),
                                style = MaterialTheme.typography.titleSmall,
                                color = colors.inkPrimary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            // For a category whose label reads "Chairs", this shows "Chairs · "
                            // followed by whatever formatSar returns for priceSar in this
                            // language, truncated to one line.
                            Text(
                                // Category label and formatted price.
                                text = "${piece.category.label.get(language)} · " +
                                    formatSar(piece.priceSar, language),
                                style = MaterialTheme.typography.bodySmall,
                                color = colors.inkSecondary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                        Icon(
                            imageVector = DarIcons.ArrowForward,
                            // Merged into the row's clickable; decorative.
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = colors.forestPrimary,
                        )
                    }
                }
            }
            // The divider lives inside the matches if, so it appears only when matches are shown,
            // directly above whichever section comes next.
            HorizontalDivider(
                thickness = DarBorders.Rule,
                color = colors.sandHairline,
            )
        }

        // Recent searches (dismissable)
        if (recentSearches.isNotEmpty()) {
            // Hiding the whole block on an empty list also hides Clear history, so that control is
            // never offered with nothing to clear.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // SpaceBetween pushes the label to the start edge and the clear control to the end
                // edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = if (isAr) "عمليات البحث الأخيرة" else "RECENT SEARCHES",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.inkSecondary,
                    )
                    // A clipped, clickable Box rather than a button;
                    // minimumInteractiveComponentSize enlarges the touch target beyond the small
                    // label, and the test tag lets UI tests find this control.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(DarRadius.control))
                            .clickable {
                                haptics.tap()
                                // Takes no argument; the chips only change when the caller passes
                                // a new recentSearches list.
                                onClearHistory()
                            }
                            .minimumInteractiveComponentSize()
                            .padding(horizontal = 8.dp, vertical = 6.dp)
                            .testTag("clear_recent_searches_button"),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Accent colour marks this as an action, set apart from the grey section
                        // label.
                        Text(
                            text = if (isAr) "مسح السجل" else "Clear history",
                            style = MaterialTheme.typography.labelSmall,
                            color = colors.accentTerracotta,
                        )
                    }
                }
                // FlowRow wraps chips onto new lines when they overflow the width, with 8dp gaps
                // both between chips and between lines.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Chips render in list order and embed the raw term in their test tag, so two
                    // equal terms would produce identical tags and send the same string on tap.
                    recentSearches.forEach { term ->
                        Surface(
                            onClick = {
                                haptics.tap()
                                onSearchTerm(term)
                            },
                            shape = RoundedCornerShape(DarRadius.control),
                            color = colors.canvas,
                            border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
                            modifier = Modifier
                                .minimumInteractiveComponentSize()
                                .testTag("recent_search_chip_$term"),
                        ) {
                            // Start padding is 10dp but end padding only 2dp, because the trailing
                            // IconButton already occupies a box larger than its 14dp icon.
                            Row(
                                modifier = Modifier.padding(start = 10.dp, end = 2.dp),
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Decorative history glyph; a null description leaves the term
                                // text as what is announced.
                                Icon(
                                    imageVector = Icons.Outlined.History,
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                    tint = colors.inkSecondary,
                                )
                                // The stored term is shown exactly as given, with no localization.
                                Text(
                                    text = term,
                                    style = MaterialTheme.typography.labelMedium,
                                    color = colors.inkPrimary,
                                )
                                // Dismiss affordance around a 14dp icon.
                                IconButton(
                                    onClick = {
                                        haptics.tap()
                                        onRemoveRecent(term)
                                    },
                                    modifier = Modifier.minimumInteractiveComponentSize(),
                                ) {
                                    // Tapping this close icon calls onRemoveRecent(term), while
                                    // tapping elsewhere on the chip calls onSearchTerm(term),
                                    // because the nested IconButton handles its own clicks; its
                                    // description is the localized "Remove".
                                    Icon(
                                        imageVector = Icons.Outlined.Close,
                                        contentDescription = if (isAr) "حذف" else "Remove",
                                        modifier = Modifier.size(14.dp),
                                        tint = colors.inkSecondary,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Curated suggestions (hairline bordered)
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // This header row renders unconditionally, so Done can be reached even when there are
            // no suggestions and no history.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Section label, with its text chosen by isAr like the other headers.
                Text(
                    text = if (isAr) "اقتراحات البحث المنسّقة" else "CURATED SUGGESTIONS",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.inkSecondary,
                )
                // Explicit Done control for the studio panel.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(DarRadius.control))
                        .clickable {
                            // Same tap-then-callback order as the other controls.
                            haptics.tap()
                            // Takes no argument; what closing means is up to the caller.
                            onDone()
                        }
                        .minimumInteractiveComponentSize()
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Colour and label size set Done apart from the muted section label.
                    Text(
                        text = if (isAr) "تم" else "Done",
                        style = MaterialTheme.typography.labelMedium,
                        color = colors.forestPrimary,
                    )
                }
            }
            // Wraps the same way as the recent chips, but these chips have no dismiss button and
            // use the recessed surface colour.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The term is resolved once per suggestion for the current language and is both
                // shown and sent through onSearchTerm, so an Arabic user searches with the Arabic
                // text.
                suggestions.forEach { suggestion ->
                    val term = suggestion.get(language)
                    // The test tag uses suggestion.en whatever the language, so tags stay the same
                    // when the language is switched.
                    Surface(
                        onClick = {
                            haptics.tap()
                            onSearchTerm(term)
                        },
                        shape = RoundedCornerShape(DarRadius.control),
                        color = colors.surfaceRecessed,
                        border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
                        modifier = Modifier
                            .minimumInteractiveComponentSize()
                            .testTag("search_suggestion_${suggestion.en}"),
                    ) {
                        // Symmetric 12dp by 10dp padding, since nothing in this chip supplies its
                        // own touch padding.
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Decorative 13dp search glyph with no description, so only the term
                            // is announced.
                            Icon(
                                imageVector = DarIcons.EditorialSearch,
                                contentDescription = null,
                                modifier = Modifier.size(13.dp),
                                tint = colors.accentTerracotta,
                            )
                            // Displays the same localized term that a tap sends.
                            Text(
                                text = term,
                                style = MaterialTheme.typography.labelMedium,
                                color = colors.inkPrimary,
                            )
                        }
                    }
                }
            }
        }
    }
}
