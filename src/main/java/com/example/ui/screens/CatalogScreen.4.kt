package com.example.ui.screens

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.SwapVert
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.CatalogFilterState
import com.example.model.PaletteColorFamily
import com.example.ui.designsystem.DarHaptics
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.formatCount
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius

// This file holds one part of the catalog screen: the toolbar row with the
// filter and sort buttons, the sort dropdown, and the palette strip below them.
// Members declared in other parts and used here:
//   private fun isSortMenuOpen(state: MutableState<Boolean>): Boolean
//   private fun setSortMenuOpen(state: MutableState<Boolean>, open: Boolean)
//   private fun setFilterSheetOpen(state: MutableState<Boolean>, open: Boolean)
internal fun LazyListScope.catalogToolbarItem(metrics: DarAdaptiveMetrics, horizontalPadding: Dp, language: AppLanguage, colors: DarExtendedColors, filterState: CatalogFilterState, onPaletteSelected: (PaletteColorFamily) -> Unit, haptics: DarHaptics, filterSheetOpen: MutableState<Boolean>, sortMenuOpen: MutableState<Boolean>, onSortSelected: (CatalogSort) -> Unit) {
                item {
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        // Width is capped at showcaseMaxWidth, and the outer Box centers the
                        // column. On narrow screens it simply fills the width.
                        Column(modifier = Modifier.widthIn(max = metrics.showcaseMaxWidth).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            // Filters
                            val activeFilters = filterState.activeFilterCount
                            // minimumInteractiveComponentSize keeps the touch target at the
                            // Material minimum. Without it, the small padding would leave a target
                            // that is too small.
                            Surface(
                                onClick = { haptics.tap(); setFilterSheetOpen(filterSheetOpen, true) },
                                shape = RoundedCornerShape(DarRadius.control),
                                color = if (activeFilters > 0) colors.forestPrimary else colors.surfaceElevated,
                                border = BorderStroke(DarBorders.hairline, if (activeFilters > 0) colors.forestPrimary else colors.sandHairline),
                                shadowElevation = DarElevation.flat,
                                modifier = Modifier.minimumInteractiveComponentSize().testTag("catalog_open_filters_button")
                            ) {
                                // The icon has no content description because the text label next
                                // to it already names the button.
                                Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                    // With any filter active, the button switches to a
                                    // forestPrimary fill. The icon and text then switch to sand
                                    // and onForest so they stay readable on it.
                                    Icon(Icons.Outlined.Tune, null, modifier = Modifier.size(16.dp), tint = if (activeFilters > 0) DarPalette.sand else colors.forestPrimary)
                                    // The count appears only when it is above zero. For example, 3
                                    // active filters gives "Filters (3)", and 0 gives plain
                                    // "Filters". The number is formatted for the current language.
                                    val label = if (activeFilters > 0) {
                                        if (language == AppLanguage.AR) "تصفية (${formatCount(activeFilters, language)})" else "Filters (${formatCount(activeFilters, language)})"
                                    } else {
                                        if (language == AppLanguage.AR) "تصفية" else "Filters"
                                    }
                                    Text(label, style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold), color = if (activeFilters > 0) colors.onForest else colors.inkPrimary, maxLines = 1)
                                }
                            }

                            // The weighted spacer takes all leftover width, so the filter button
                            // sits at the start edge and the sort button at the end edge. In a
                            // right-to-left layout the two swap sides.
                            Spacer(modifier = Modifier.weight(1f))

                            // Sort dropdown
                            Box(contentAlignment = Alignment.TopStart) {
                                Surface(
                                    onClick = { haptics.tap(); setSortMenuOpen(sortMenuOpen, true) },
                                    shape = RoundedCornerShape(DarRadius.control),
                                    color = colors.surfaceElevated,
                                    border = BorderStroke(DarBorders.hairline, colors.sandHairline),
                                    shadowElevation = DarElevation.flat,
                                    modifier = Modifier.minimumInteractiveComponentSize().testTag("catalog_sort_button")
                                ) {
                                    Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                                        Icon(Icons.Outlined.SwapVert, null, modifier = Modifier.size(DarIconSpec.sizeInline), tint = colors.forestPrimary)
                                        // One line with an ellipsis keeps a long sort label from
                                        // growing the button. A taller or wider button would push
                                        // the filter button out of place.
                                        Text(text = filterState.sort.label[language], style = MaterialTheme.typography.labelMedium, color = colors.inkPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    }
                                }
                                // The menu must stay inside the same Box as the sort button. The
                                // Box is what anchors the popup next to the button.
                                DropdownMenu(
                                    expanded = isSortMenuOpen(sortMenuOpen),
                                    onDismissRequest = { setSortMenuOpen(sortMenuOpen, false) },
                                    containerColor = colors.surfaceElevated
                                ) {
                                    // Every sort option is listed. Only the current one gets bold
                                    // colored text and a check icon.
                                    CatalogSort.entries.forEach { sort ->
                                        val sel = (filterState.sort == sort)
                                        DropdownMenuItem(
                                            text = { Text(sort.label[language], fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal, color = if (sel) colors.forestPrimary else colors.inkPrimary) },
                                            onClick = {
                                                haptics.select()
                                                onSortSelected(sort)
                                                setSortMenuOpen(sortMenuOpen, false)
                                            },
                                            leadingIcon = { if (sel) Icon(Icons.Default.Check, null, tint = colors.forestPrimary, modifier = Modifier.size(16.dp)) }
                                        )
                                    }
                                }
                            }
                        }

                        // ============= CHIPS PALETTE COLOR STRIP =============
                            LazyRow(
                                contentPadding = PaddingValues(horizontal = horizontalPadding),
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                item(key = "palette_label") {
                                    Text(
                                        text = if (language == AppLanguage.AR) "الألوان:" else "PALETTE:",
                                        style = MaterialTheme.typography.labelSmall,
                                        color = colors.inkSecondary,
                                        modifier = Modifier.padding(end = 4.dp)
                                    )
                                }
                                // Swatch keys are the enum names. They must stay unique and must
                                // not equal "palette_label", because keys are shared across the
                                // whole LazyRow.
                                items(PaletteColorFamily.entries, key = { it.name }, contentType = { "palette_swatch" }) { color ->
                                    val isSelected = (filterState.palette == color)
                                    Surface(
                                        onClick = { onPaletteSelected(color) },
                                        shape = CircleShape,
                                        border = if (isSelected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                                        shadowElevation = if (isSelected) DarElevation.raised else 0.dp,
                                        modifier = Modifier.size(if (isSelected) 32.dp else 26.dp).animateContentSize().semantics { contentDescription = color.label[language] }
                                    ) {
                                        // The fill covers the whole Surface, which clips it to the
                                        // circle shape.
                                        Box(modifier = Modifier.fillMaxSize().background(color.swatch))
                                    }
                                }
                            }
                        }
                    }
                }
            }
