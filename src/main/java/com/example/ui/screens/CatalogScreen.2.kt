package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.CatalogFilterState
import com.example.model.FurniturePiece
import com.example.model.RoomCategory
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarArchitecturalEmptyCard
import com.example.ui.designsystem.DarCategoryPill
import com.example.ui.designsystem.DarHaptics
import com.example.ui.designsystem.DarProductCard
import com.example.ui.designsystem.DarSectionHeader
import com.example.ui.designsystem.formatCount
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius

// Builds the catalog's LazyColumn items: header, category hero, pills, filter bar,
// active filters, portal index or results bar, then the empty state or the product rows.
private fun LazyListScope.catalogLazyItems(
    state: CatalogFilterState,
    portalMode: Boolean,
    uiState: DarUiState,
    rows: List<List<FurniturePiece>>,
    metrics: DarAdaptiveMetrics,
    horizontalPadding: Dp,
    language: AppLanguage,
    colors: DarExtendedColors,
    onHeaderAction: (String) -> Unit,
    focusManager: androidx.compose.ui.focus.FocusManager,
    onSearchChange: (String) -> Unit,
    searchExpanded: MutableState<Boolean>,
    haptics: DarHaptics,
    filterOptions: List<String>,
    onFilterToggle: (String) -> Unit,
    onOpenFilters: () -> Unit,
    onToggleFavorite: (String) -> Unit,
    onCategorySelected: (RoomCategory) -> Unit,
    onSortChange: (String) -> Unit,
    sortExpanded: MutableState<Boolean>,
    filtersExpanded: MutableState<Boolean>,
    onDimensionChange: (String) -> Unit,
    onResetAll: () -> Unit,
    onPriceChange: (String) -> Unit,
    onMaterialChange: (String) -> Unit,
    onClearSearch: () -> Unit,
    onClearFilters: () -> Unit,
    onResetFilters: (Boolean) -> Unit,
    rowGap: Dp,
    columns: Int,
    onPieceClick: (FurniturePiece) -> Unit
) {
    // The header is always the first item. The fixed string keys let LazyColumn keep scroll
    // position as optional items come and go.
    item(key = "catalog_header", contentType = "header") {
        catalogHeaderItem(metrics, horizontalPadding, language, colors, state, onHeaderAction, focusManager, onSearchChange, searchExpanded, haptics, uiState, filterOptions, onFilterToggle, onOpenFilters, onToggleFavorite)
    }

    // The hero shows only when a specific category is selected. ALL has none.
    if (state.category != RoomCategory.ALL) {
        item(key = "catalog_category_hero", contentType = "category_hero") {
            categoryHeroItem(state, uiState, language, onCategorySelected, metrics, horizontalPadding)
        }
    }

    // Pills are left out in portal mode, where the portal index is the way to choose a category.
    if (!portalMode) {
        item(key = "catalog_category_pills", contentType = "pills") {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                LazyRow(
                    modifier = Modifier
                        .widthIn(max = metrics.showcaseMaxWidth)
                        .fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = horizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Enum names are unique, so these keys never collide within the row.
                    items(
                        items = RoomCategory.entries,
                        key = { it.name },
                        contentType = { "category_pill" }
                    ) { cat ->
                        val label = localizedCategoryLabel(cat, language)
                        val selected = state.category == cat
                        // Created inside the item lambda, so each pill, keyed by category name,
                        // keeps its own interaction source while the row scrolls.
                        val interactionSource = remember { MutableInteractionSource() }
                        val isPressed by interactionSource.collectIsPressedAsState()

                        DarCategoryPill(
                            category = label,
                            isSelected = selected,
                            onClick = { onCategorySelected(cat) },
                            modifier = Modifier
                                .semantics {
                                    // This replaces the pill's visible label for screen readers,
                                    // so it is localized the same way as the label.
                                    contentDescription = if (language == AppLanguage.AR) {
                                        "تصفية حسب فئة $label"
                                    } else {
                                        "Filter by category $label"
                                    }
                                }
                                .testTag("catalog_category_pill_${cat.name}"),
                            interactionSource = interactionSource,
                            isPressed = isPressed
                        )
                    }
                }
            }
        }
    }

    // The filter and sort bar appears in both portal and normal mode.
    item(key = "catalog_filter_sort_bar", contentType = "controls") {
        filterSortBarItem(metrics, horizontalPadding, language, colors, state, onSortChange, haptics, sortExpanded, filtersExpanded, onDimensionChange)
    }

    item(key = "catalog_active_filters", contentType = "active_filters") {
        activeFiltersItem(language, state, uiState, onResetAll, onSortChange, onPriceChange, onMaterialChange, onClearSearch, onClearFilters, onResetFilters, metrics)
    }

    // Portal mode replaces the results bar with the category index and a section header for the
    // full set.
    if (portalMode) {
        item(key = "catalog_portal_index", contentType = "portal_grid") {
            portalIndexItem(language, uiState, onCategorySelected, metrics)
        }

        item(key = "catalog_all_pieces_header", contentType = "section_header") {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                DarSectionHeader(
                    title = if (language == AppLanguage.AR) "الإصدار الكامل" else "COMPLETE EDITION",
                    subtitle = if (language == AppLanguage.AR) "جميع القطع المعمارية" else "All Curated Pieces",
                    modifier = Modifier
                        .widthIn(max = metrics.showcaseMaxWidth)
                        .padding(horizontal = horizontalPadding)
                        .padding(top = 6.dp)
                )
            }
        }
    } else {
        item(key = "catalog_results_bar", contentType = "results_bar") {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Row(
                    modifier = Modifier
                        .widthIn(max = metrics.showcaseMaxWidth)
                        .fillMaxWidth()
                        .padding(horizontal = horizontalPadding),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Arabic formats the count through formatCount. English shows the raw size.
                    Text(
                        text = if (language == AppLanguage.AR) {
                            "${formatCount(uiState.filteredPieces.size, language)} قطعة مطابقة"
                        } else {
                            "${uiState.filteredPieces.size} matching pieces"
                        },
                        color = colors.inkSecondary,
                        style = MaterialTheme.typography.labelMedium
                    )
                    // The reset link shows only when a filter is active or the search has
                    // non-whitespace text. A query of only spaces does not count.
                    if (state.activeFilterCount > 0 || state.searchQuery.isNotBlank()) {
                        // Remembered so the click lambda keeps its identity across recompositions
                        // until haptics or onResetFilters change. It taps before resetting with
                        // false.
                        val onReset = remember(haptics, onResetFilters) {
                            {
                                haptics.tap()
                                onResetFilters(false)
                            }
                        }

                        // clip comes before clickable so the press ripple follows the rounded
                        // corners. minimumInteractiveComponentSize enlarges the touch target when
                        // the padded text is smaller.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(DarRadius.control))
                                .clickable(onClick = onReset)
                                .minimumInteractiveComponentSize()
                                .padding(horizontal = 8.dp, vertical = 6.dp)
                                .testTag("catalog_results_reset_button"),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = if (language == AppLanguage.AR) "إعادة ضبط" else "Reset all",
                                color = colors.accentTerracotta,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }
                    }
                }
            }
        }
    }

    // With no matching pieces, a single empty card takes the place of all product rows. The
    // controls above it stay visible so filters can still be changed.
    if (uiState.filteredPieces.isEmpty()) {
        item(key = "catalog_empty", contentType = "empty_state") {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Resets with the same false argument as the results-bar button, but without the
                // haptic tap.
                val onShow = remember(onResetFilters) { { onResetFilters(false) } }

                DarArchitecturalEmptyCard(
                    badge = if (language == AppLanguage.AR) "البحث والتصفية" else "ARCHITECTURAL CATALOG",
                    title = if (language == AppLanguage.AR) "لا توجد قطع مطابقة" else "No matching pieces found",
                    description = if (language == AppLanguage.AR) {
                        "جرّب تعديل نطاق السعر أو الخامات أو مسح المرشحات لاستكشاف كامل مجموعة دار."
                    } else {
                        "Adjust your price, material, dimension, or color filters to view more pieces from our Riyadh studio."
                    },
                    actionLabel = if (language == AppLanguage.AR) "عرض كل القطع" else "Show All Pieces",
                    onActionClick = onShow,
                    actionTestTag = "catalog_empty_reset_button",
                    modifier = Modifier
                        .widthIn(max = metrics.readingMaxWidth)
                        .padding(horizontal = horizontalPadding)
                )
            }
        }
    } else {
        items(
            items = rows,
            key = { row -> row.joinToString("_") { it.id } },
            contentType = { "product_row" }
        ) { rowPieces ->
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = Modifier
                        .widthIn(max = metrics.showcaseMaxWidth)
                        .fillMaxWidth()
                        .padding(horizontal = horizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(rowGap),
                    verticalAlignment = Alignment.Top
                ) {
                    rowPieces.forEach { piece ->
                        val isFav = remember(uiState.favoriteIds) {
                            uiState.isFavorite(piece.id)
                        }

                        // Equal weights give every card the same width. The spacers below use the
                        // same weight to keep that width in short rows.
                        Box(modifier = Modifier.weight(1f)) {
                            DarProductCard(
                                piece = piece,
                                language = language,
                                isFavorite = isFav,
                                cameFromAR = uiState.cameFromAR.contains(piece.id),
                                onClick = { onPieceClick(piece) },
                                onFavoriteClick = { onToggleFavorite(piece.id) }
                            )
                        }
                    }

                    // Fill the remaining columns so a short last row keeps the grid widths.
                    repeat(columns - rowPieces.size) {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
