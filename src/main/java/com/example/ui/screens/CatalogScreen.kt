/*
 * Renders the catalog screen as one LazyColumn built from the filter and piece lists in
 * DarUiState: a search header, an optional category hero, category pills, a toolbar with filter
 * and sort buttons and a palette strip, an active-filter summary, then either a portal index or a
 * results bar, and finally an empty card or grid rows of product cards. CatalogScreen owns three
 * local MutableState flags for the search panel, the filter sheet and the sort menu, and hands the
 * state objects down so nested items can read and flip them. The shown code never changes the
 * filter directly; every change leaves through a callback and returns as a new DarUiState. When no
 * category, query or counted filter is active, the screen uses a portal layout that drops the
 * pills and results bar and shows a category strip and section header instead. Each search exit
 * path collapses the suggestion panel and clears keyboard focus.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.example.domain.CatalogQueryEngine
import com.example.model.CatalogFilterState
import com.example.model.CatalogSort
import com.example.model.DimensionScale
import com.example.model.MaterialType
import com.example.model.PaletteColorFamily
import com.example.model.RoomCategory
import com.example.ui.DarUiState
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.ui.designsystem.DarArchitecturalEmptyCard
import com.example.ui.designsystem.DarCategoryPill
import com.example.ui.designsystem.DarHaptics
import com.example.ui.designsystem.DarProductCard
import com.example.ui.designsystem.DarSectionHeader
import com.example.ui.designsystem.formatCount
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.SwapVert
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarPalette
import androidx.compose.foundation.layout.ColumnScope
import com.example.model.MaterialFinish

/**
 * Holds no filter data of its own: every input is read from state and every change goes out
 * through a callback. Only the three remembered visibility flags and the search matches are kept
 * here, and they are passed into the item builder.
 */
@Composable
fun CatalogScreen(
    state: DarUiState,
    onSearchChange: (String) -> Unit,
    onSubmitSearch: (String) -> Unit,
    onRemoveRecentSearch: (String) -> Unit,
    onClearRecentSearches: () -> Unit,
    onSelectCategory: (RoomCategory) -> Unit,
    onToggleColorFilter: (PaletteColorFamily) -> Unit,
    onToggleMaterialFilter: (MaterialType) -> Unit,
    onToggleDimensionFilter: (DimensionScale) -> Unit,
    onClearAvailability: () -> Unit,
    onClearPriceFilter: () -> Unit,
    onClearLegacyMaterial: () -> Unit,
    onApplyFilterState: (CatalogFilterState) -> Unit,
    onResetAllFilters: (Boolean) -> Unit,
    onSelectSort: (CatalogSort) -> Unit,
    onToggleWishlist: (String) -> Unit,
    onOpenProduct: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val darColors = MaterialTheme.darColors
    val darAdaptive = MaterialTheme.darAdaptive
    // Created once here and shared by the toolbar, the search header and the reset link, so all
    // taps go through the same haptics instance.
    val haptics = rememberDarHaptics()
    val language = state.language
    val filter = state.filter
    // Passed down so that submitting a search, picking a suggestion or closing the panel can hide
    // the keyboard by clearing focus.
    val manager = LocalFocusManager.current
    // These flags use remember, not rememberSaveable, so all three start as false again whenever
    // this composable re-enters composition, for example after the activity is recreated.
    val searchExpanded = remember { mutableStateOf(false) }
    val filterSheetVisible = remember { mutableStateOf(false) }
    val sortMenuVisible = remember { mutableStateOf(false) }
    // Matches for the current search text only, ignoring the other filters
    val searchResults =
        remember(filter.searchQuery, state.allPieces) {
            // A blank query such as "   " counts as empty, so no filtering runs and the search
            // header gets an empty list.
            if (filter.searchQuery.isBlank()) {
                emptyList()
            } else {
                // A fresh CatalogFilterState is built with only searchQuery set. Category,
                // colours, sort and the rest therefore take that class's defaults and not the
                // user's current choices. The result is recomputed only when the query or
                // allPieces changes.
                CatalogQueryEngine.filterAndSort(
                    CatalogFilterState(searchQuery = filter.searchQuery),
                    state.allPieces,
                )
            }
        }
    // The sheet is composed only while the flag is true. In the code shown here, only onDismiss
    // sets the flag back to false. onApplyFilterState is passed to the sheet unchanged.
    if (filterSheetVisible.value) {
        CatalogFilterSheet(
            language = language,
            catalogPieces = state.allPieces,
            minCatalogPriceSar = state.minCatalogPriceSar,
            maxCatalogPriceSar = state.maxCatalogPriceSar,
            filter = filter,
            onApplyFilter = onApplyFilterState,
            onDismiss = { filterSheetVisible.value = false },
        )
    }
    // Column count and spacing come from the adaptive metrics, so a width change that alters
    // gridColumns also changes how the rows below are chunked.
    val gridColumns = darAdaptive.gridColumns
    val screenHorizontalPadding = darAdaptive.screenHorizontalPadding
    val gridSpacing = darAdaptive.gridSpacing

    // All three conditions must hold for portal mode. For example, category ALL, query "  " and
    // activeFilterCount 0 gives true. Picking a category, typing a non-blank query, or any
    // non-zero count switches to the results layout.
    val hasNoFilters = filter.category == RoomCategory.ALL && filter.searchQuery.isBlank() && filter.activeFilterCount == 0
    val rows =
        remember(state.filteredPieces, gridColumns) {
            // chunked splits the filtered list into rows of gridColumns pieces. For example, 7
            // pieces with 3 columns gives rows of 3, 3 and 1. gridColumns must be at least 1,
            // because chunked throws IllegalArgumentException for a size of zero or less.
            state.filteredPieces.chunked(gridColumns)
        }
    // The items are spaced 14dp apart, and the 32dp bottom padding leaves room below the last
    // product row.
    LazyColumn(
        modifier = modifier.fillMaxSize().background(darColors.canvas),
        contentPadding = PaddingValues(bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // The helper adds its items to this column.
        catalogLazyItems(
            state = filter,
            portalMode = hasNoFilters,
            uiState = state,
            rows = rows,
            metrics = darAdaptive,
            horizontalPadding = screenHorizontalPadding,
            language = language,
            colors = darColors,
            onSubmitSearch = onSubmitSearch,
            focusManager = manager,
            onSearchChange = onSearchChange,
            searchExpanded = searchExpanded,
            haptics = haptics,
            searchResults = searchResults,
            onRemoveRecentSearch = onRemoveRecentSearch,
            onClearRecentSearches = onClearRecentSearches,
            onOpenProduct = onOpenProduct,
            onCategorySelected = onSelectCategory,
            onToggleColorFilter = onToggleColorFilter,
            filtersExpanded = filterSheetVisible,
            sortExpanded = sortMenuVisible,
            onSelectSort = onSelectSort,
            onClearPriceFilter = onClearPriceFilter,
            onToggleMaterialFilter = onToggleMaterialFilter,
            onToggleDimensionFilter = onToggleDimensionFilter,
            onClearAvailability = onClearAvailability,
            onClearLegacyMaterial = onClearLegacyMaterial,
            onResetFilters = onResetAllFilters,
            rowGap = gridSpacing,
            columns = gridColumns,
            onToggleFavorite = onToggleWishlist,
        )
    }
}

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
    onSubmitSearch: (String) -> Unit,
    focusManager: FocusManager,
    onSearchChange: (String) -> Unit,
    searchExpanded: MutableState<Boolean>,
    haptics: DarHaptics,
    searchResults: List<FurniturePiece>,
    onRemoveRecentSearch: (String) -> Unit,
    onClearRecentSearches: () -> Unit,
    onOpenProduct: (String) -> Unit,
    onCategorySelected: (RoomCategory) -> Unit,
    onToggleColorFilter: (PaletteColorFamily) -> Unit,
    filtersExpanded: MutableState<Boolean>,
    sortExpanded: MutableState<Boolean>,
    onSelectSort: (CatalogSort) -> Unit,
    onClearPriceFilter: () -> Unit,
    onToggleMaterialFilter: (MaterialType) -> Unit,
    onToggleDimensionFilter: (DimensionScale) -> Unit,
    onClearAvailability: () -> Unit,
    onClearLegacyMaterial: () -> Unit,
    onResetFilters: (Boolean) -> Unit,
    rowGap: Dp,
    columns: Int,
    onToggleFavorite: (String) -> Unit,
) {
    // The header is always the first item. The fixed string keys on this and the following items
    // keep each item's state and scroll position attached to it when the conditional items above
    // or below appear or disappear.
    item(key = "catalog_header", contentType = "header") {
        catalogSearchItem(metrics, horizontalPadding, language, colors, state, onSubmitSearch, focusManager, onSearchChange, searchExpanded, haptics, uiState, searchResults, onRemoveRecentSearch, onClearRecentSearches, onOpenProduct)
    }

    // The hero appears only when a specific category is selected. Its "all spaces" action selects
    // ALL, which removes this item on the next composition.
    if (state.category != RoomCategory.ALL) {
        item(key = "catalog_category_hero", contentType = "category_hero") {
            CategoryHeroItem(state, uiState, language, onCategorySelected, metrics, horizontalPadding)
        }
    }

    // The pills are skipped in portal mode, where the category quick strip further down offers the
    // category choice instead.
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
                    // Every RoomCategory entry becomes a pill, ALL included, keyed by its enum
                    // name. The key stays stable because the entry list never changes at runtime.
                    items(
                        items = RoomCategory.entries,
                        key = { it.name },
                        contentType = { "category_pill" }
                    ) { cat ->
                        val label = cat.label[language]
                        // Exactly one pill is selected, the one equal to the filter's category.
                        val selected = state.category == cat
                        // Each pill remembers its own interaction source. Its pressed state is
                        // collected here and passed in together with the source, so the pill can
                        // react to presses that it reports itself.
                        val interactionSource = remember { MutableInteractionSource() }
                        val isPressed by interactionSource.collectIsPressedAsState()

                        DarCategoryPill(
                            category = label,
                            isSelected = selected,
                            onClick = { onCategorySelected(cat) },
                            modifier = Modifier
                                .semantics {
                                    // Screen readers announce the action in the current language,
                                    // with the localized category label built into the text.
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

    // The toolbar is added through its own extension function, which adds one more item at this
    // position in the column.
    catalogToolbarItem(metrics, horizontalPadding, language, colors, state, onToggleColorFilter, haptics, filtersExpanded, sortExpanded, onSelectSort)

    // This item is added in both layouts and whether or not any filter is set. Reset from the
    // summary calls onResetFilters(false), the same argument that the results bar and empty card
    // pass.
    item(key = "catalog_active_filters", contentType = "active_filters") {
        ActiveFilterSummaryItem(
            language = language,
            state = state,
            uiState = uiState,
            onResetAll = { onResetFilters(false) },
            onRemoveColor = onToggleColorFilter,
            onRemoveMaterial = onToggleMaterialFilter,
            onRemoveDimension = onToggleDimensionFilter,
            onClearPrice = onClearPriceFilter,
            onClearAvailability = onClearAvailability,
            onClearLegacyMaterial = onClearLegacyMaterial,
            metrics = metrics,
        )
    }

    // Portal branch: a category strip built from the full catalog, followed by a fixed section
    // header for the complete list below.
    if (portalMode) {
        item(key = "catalog_portal_index", contentType = "portal_grid") {
            CategoryQuickStripItem(language, uiState, onCategorySelected, metrics)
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
        // Results branch: a count of the filtered pieces on the left and, when something can be
        // reset, a reset link on the right.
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
                    // The Arabic text formats the count through formatCount, while the English
                    // text inserts the raw Int. For example, 12 filtered pieces shows "12 matching
                    // pieces".
                    Text(
                        text = if (language == AppLanguage.AR) {
                            "${formatCount(uiState.filteredPieces.size, language)} قطعة مطابقة"
                        } else {
                            "${uiState.filteredPieces.size} matching pieces"
                        },
                        color = colors.inkSecondary,
                        style = MaterialTheme.typography.labelMedium
                    )
                    // The link appears only when there is a counted filter or a non-blank query. A
                    // category choice alone does not show it; the pills and the hero handle that
                    // case.
                    if (state.activeFilterCount > 0 || state.searchQuery.isNotBlank()) {
                        // The lambda is remembered and keyed on haptics and the callback, so
                        // clickable receives the same instance on each recomposition until one of
                        // those two changes. A tap plays haptic feedback before the reset.
                        val onReset = remember(haptics, onResetFilters) {
                            {
                                haptics.tap()
                                onResetFilters(false)
                            }
                        }

                        // clip comes before clickable so the press ripple stays inside the rounded
                        // shape. minimumInteractiveComponentSize then enlarges the touch target to
                        // Material's minimum even though the text is small.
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

    // The empty card replaces the grid whenever the filtered list is empty, in portal mode as well
    // as in results mode.
    if (uiState.filteredPieces.isEmpty()) {
        item(key = "catalog_empty", contentType = "empty_state") {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Unlike the results-bar link, this reset plays no haptic tap. It is remembered
                // only against onResetFilters.
                val onShow = remember(onResetFilters) { { onResetFilters(false) } }

                DarArchitecturalEmptyCard(
                    eyebrow = if (language == AppLanguage.AR) "البحث والتصفية" else "ARCHITECTURAL CATALOG",
                    title = if (language == AppLanguage.AR) "لا توجد قطع مطابقة" else "No matching pieces found",
                    body = if (language == AppLanguage.AR) {
                        "جرّب تعديل نطاق السعر أو الخامات أو مسح المرشحات لاستكشاف كامل مجموعة دار."
                    } else {
                        "Adjust your price, material, dimension, or color filters to view more pieces from our Riyadh studio."
                    },
                    actionLabel = if (language == AppLanguage.AR) "عرض كل القطع" else "Show All Pieces",
                    onAction = onShow,
                    testTag = "catalog_empty_reset_button",
                    modifier = Modifier
                        .widthIn(max = metrics.readingMaxWidth)
                        .padding(horizontal = horizontalPadding)
                )
            }
        }
    } else {
        // Each row is keyed by its piece ids joined with "_", for example "p1_p2_p3". A sort or
        // filter change that moves any piece creates new keys for the affected rows. The keys stay
        // unique only while each piece id appears once in filteredPieces.
        items(
            items = rows,
            key = { row -> row.joinToString("_") { it.id } },
            contentType = { "product_row" }
        ) { rowPieces ->
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The row is capped at the showcase width and centred by the surrounding Box, so
                // wide screens do not stretch the cards.
                Row(
                    modifier = Modifier
                        .widthIn(max = metrics.showcaseMaxWidth)
                        .fillMaxWidth()
                        .padding(horizontal = horizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(rowGap),
                    verticalAlignment = Alignment.Top
                ) {
                    rowPieces.forEach { piece ->
                        val isFav = remember(uiState.wishlistIds) {
                            piece.id in uiState.wishlistIds
                        }

                        // Each card gets weight 1f, so all cards in a row share the width equally
                        // after the rowGap spacing.
                        Box(modifier = Modifier.weight(1f)) {
                            DarProductCard(
                                piece = piece,
                                language = language,
                                isWishlisted = isFav,
                                onToggleWishlist = { onToggleFavorite(piece.id) },
                                onClick = { onOpenProduct(piece.id) },
                            )
                        }
                    }

                    // Fill the remaining columns so a short last row keeps the grid widths.
                    repeat(columns - rowPieces.size) {
                        // Each filler takes the same weight as a card. For example, a last row
                        // holding 1 piece with 3 columns gets 2 spacers, so its card is as wide as
                        // the cards above. A full row repeats zero times.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Connects the search panel to the catalog callbacks. Picking a suggestion, opening a product and
 * closing the panel each collapse the panel and clear focus. A suggestion is submitted as its own
 * text, while opening a product or closing first re-submits the current query when it is not
 * blank.
 */
@Composable
internal fun AnimatedVisibilityScope.SearchStudioSection(
    language: AppLanguage,
    filterState: CatalogFilterState,
    uiState: DarUiState,
    quickMatches: List<FurniturePiece>,
    onCatalogSearch: (String) -> Unit,
    focusManager: FocusManager,
    onRemoveRecent: (String) -> Unit,
    onClearRecent: () -> Unit,
    onPieceClick: (String) -> Unit,
    isSearchExpanded: MutableState<Boolean>
) {
    // The query, the recent searches and the suggestions all come from the current state.
    // quickMatches are the query-only results computed in CatalogScreen.
    SearchStudioPanel(
        language = language,
        query = filterState.searchQuery,
        recentSearches = uiState.recentSearches,
        searchSuggestions = uiState.searchSuggestions,
        quickMatches = quickMatches,
        onSelectSuggestion = { suggestion ->
            onCatalogSearch(suggestion)
            isSearchExpanded.value = false
            focusManager.clearFocus()
        },
        onRemoveRecent = onRemoveRecent,
        onClearRecent = onClearRecent,
        onOpenProduct = { pieceId ->
            if (filterState.searchQuery.isNotBlank()) {
                // The typed query is submitted before the product opens, so the search is
                // committed even though the user left the panel through a product.
                onCatalogSearch(filterState.searchQuery)
            }
            isSearchExpanded.value = false
            focusManager.clearFocus()
            onPieceClick(pieceId)
        },
        onClosePanel = {
            if (filterState.searchQuery.isNotBlank()) {
                // Closing submits a non-blank query in the same way, so the list below reflects
                // what was typed.
                onCatalogSearch(filterState.searchQuery)
            }
            isSearchExpanded.value = false
            focusManager.clearFocus()
        }
    )
}

/**
 * Shows only the label text. It reads isSearchExpanded.value during composition, so it recomposes
 * and flips between the two words whenever the flag changes. Any click handling is left to the
 * caller.
 */
@Composable
internal fun ExploreToggleLabel(
    language: AppLanguage,
    extendedColors: DarExtendedColors,
    isSearchExpanded: MutableState<Boolean>
) {
    Box(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = if (isSearchExpanded.value) {
                if (language == AppLanguage.AR) "إغلاق" else "Hide"
            } else {
                if (language == AppLanguage.AR) "اقتراحات" else "Explore"
            },
            color = extendedColors.accentTerracotta,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

// Keyboard search action: submits the current query and collapses the suggestions.
internal fun KeyboardActionScope.submitSearch(
    onCatalogSearch: (String) -> Unit,
    filterState: CatalogFilterState,
    focusManager: FocusManager,
    isSearchExpanded: MutableState<Boolean>
) {
    // There is no blank check here, so whatever the query holds, even an empty string, is passed
    // to onCatalogSearch. Only then is the panel collapsed and focus cleared.
    onCatalogSearch(filterState.searchQuery)
    isSearchExpanded.value = false
    focusManager.clearFocus()
}

/**
 * pieceCount is the size of the filtered list, not the category total, so colour, material or
 * price filters lower the number shown in the hero.
 */
@Composable
private fun LazyItemScope.CategoryHeroItem(
    filterState: CatalogFilterState,
    uiState: DarUiState,
    language: AppLanguage,
    onCategorySelected: (RoomCategory) -> Unit,
    metrics: DarAdaptiveMetrics,
    horizontalPadding: Dp
) {
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        CategoryEditorialHero(
            category = filterState.category,
            pieceCount = uiState.filteredPieces.size,
            language = language,
            onAllSpacesClick = { onCategorySelected(RoomCategory.ALL) },
            modifier = Modifier
                .widthIn(max = metrics.showcaseMaxWidth)
                .padding(horizontal = horizontalPadding)
        )
    }
}

// This file holds one part of the catalog screen: the toolbar row with the
// filter and sort buttons, the sort dropdown, and the palette strip below them.
private fun isSortMenuOpen(state: MutableState<Boolean>): Boolean = state.value
/**
 * These helpers only write the flag. Any composable that reads the same MutableState recomposes on
 * its own.
 */
private fun setSortMenuOpen(state: MutableState<Boolean>, open: Boolean) { state.value = open }
private fun setFilterSheetOpen(state: MutableState<Boolean>, open: Boolean) { state.value = open }
/**
 * Adds one item with no key, so its identity follows its position in the column. The filter button
 * opens the sheet owned by CatalogScreen, the sort button opens the dropdown beside it, and the
 * palette strip toggles colour filters through onPaletteSelected.
 */
internal fun LazyListScope.catalogToolbarItem(metrics: DarAdaptiveMetrics, horizontalPadding: Dp, language: AppLanguage, colors: DarExtendedColors, filterState: CatalogFilterState, onPaletteSelected: (PaletteColorFamily) -> Unit, haptics: DarHaptics, filterSheetOpen: MutableState<Boolean>, sortMenuOpen: MutableState<Boolean>, onSortSelected: (CatalogSort) -> Unit) {
                item {
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Column(modifier = Modifier.widthIn(max = metrics.showcaseMaxWidth).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalPadding), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            // Filters
                            val activeFilters = filterState.activeFilterCount
                            // The button switches to filled forest colours while any filter is
                            // counted, so an active filter set is visible even with the sheet
                            // closed. A tap plays haptics, then opens the sheet.
                            Surface(
                                onClick = { haptics.tap(); setFilterSheetOpen(filterSheetOpen, true) },
                                shape = RoundedCornerShape(DarRadius.control),
                                color = if (activeFilters > 0) colors.forestPrimary else colors.surfaceElevated,
                                border = BorderStroke(DarBorders.Hairline, if (activeFilters > 0) colors.forestPrimary else colors.sandHairline),
                                shadowElevation = DarElevation.Flat,
                                modifier = Modifier.minimumInteractiveComponentSize().testTag("catalog_open_filters_button")
                            ) {
                                Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                    Icon(Icons.Outlined.Tune, null, modifier = Modifier.size(16.dp), tint = if (activeFilters > 0) DarPalette.sand else colors.forestPrimary)
                                    // The count is added only when it is above zero. For example,
                                    // 2 active filters shows "Filters (2)", and 0 shows just
                                    // "Filters".
                                    val label = if (activeFilters > 0) {
                                        if (language == AppLanguage.AR) "تصفية (${formatCount(activeFilters, language)})" else "Filters (${formatCount(activeFilters, language)})"
                                    } else {
                                        if (language == AppLanguage.AR) "تصفية" else "Filters"
                                    }
                                    Text(label, style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold), color = if (activeFilters > 0) colors.onForest else colors.inkPrimary, maxLines = 1)
                                }
                            }

                            // The weighted spacer takes all leftover width, which pushes the sort
                            // control to the far end of the row.
                            Spacer(modifier = Modifier.weight(1f))

                            // Sort dropdown
                            Box(contentAlignment = Alignment.TopStart) {
                                // Opening sets the shared flag, and the DropdownMenu below reads
                                // that flag through isSortMenuOpen.
                                Surface(
                                    onClick = { haptics.tap(); setSortMenuOpen(sortMenuOpen, true) },
                                    shape = RoundedCornerShape(DarRadius.control),
                                    color = colors.surfaceElevated,
                                    border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
                                    shadowElevation = DarElevation.Flat,
                                    modifier = Modifier.minimumInteractiveComponentSize().testTag("catalog_sort_button")
                                ) {
                                    Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                                        Icon(Icons.Outlined.SwapVert, null, modifier = Modifier.size(DarIconSpec.SizeInline), tint = colors.forestPrimary)
                                        // Long sort labels are limited to one line and end with an
                                        // ellipsis, so the row does not grow taller.
                                        Text(text = filterState.sort.label[language], style = MaterialTheme.typography.labelMedium, color = colors.inkPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    }
                                }
                                // The menu is anchored to the Box that wraps the sort button.
                                // Dismissing it from outside only clears the flag and leaves the
                                // sort unchanged.
                                DropdownMenu(
                                    expanded = isSortMenuOpen(sortMenuOpen),
                                    onDismissRequest = { setSortMenuOpen(sortMenuOpen, false) },
                                    containerColor = colors.surfaceElevated
                                ) {
                                    // Each CatalogSort entry becomes one menu item. The current
                                    // sort is shown in bold forest colour with a check icon.
                                    CatalogSort.entries.forEach { sort ->
                                        val sel = (filterState.sort == sort)
                                        DropdownMenuItem(
                                            text = { Text(sort.label[language], fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal, color = if (sel) colors.forestPrimary else colors.inkPrimary) },
                                            onClick = {
                                                haptics.tap()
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
                                // The label is the first item of the horizontal strip, so it
                                // scrolls away together with the swatches.
                                item(key = "palette_label") {
                                    Text(
                                        text = if (language == AppLanguage.AR) "الألوان:" else "PALETTE:",
                                        style = MaterialTheme.typography.labelSmall,
                                        color = colors.inkSecondary,
                                        modifier = Modifier.padding(end = 4.dp)
                                    )
                                }
                                // Every PaletteColorFamily entry becomes a swatch keyed by its
                                // name. A colour counts as selected when it is in selectedColors,
                                // so several can be selected at once.
                                items(PaletteColorFamily.entries, key = { it.name }, contentType = { "palette_swatch" }) { color ->
                                    val isSelected = (color in filterState.selectedColors)
                                    // The tap forwards the colour to onPaletteSelected, which
                                    // CatalogScreen wires to onToggleColorFilter, so tapping a
                                    // selected swatch removes that colour again.
                                    Surface(
                                        onClick = { onPaletteSelected(color) },
                                        shape = CircleShape,
                                        border = if (isSelected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                                        shadowElevation = if (isSelected) DarElevation.Overlay else 0.dp,
                                        modifier = Modifier.size(if (isSelected) 32.dp else 26.dp).animateContentSize().semantics { contentDescription = color.label[language] }
                                    ) {
                                        // Fills the circular Surface with the colour built from
                                        // swatchHex.
                                        Box(modifier = Modifier.fillMaxSize().background(Color(color.swatchHex)))
                                    }
                                }
                            }
                        }
                    }
                }
            }

// Sort dropdown entries; the selected sort is highlighted and picking one closes the menu.
@Composable
private fun ColumnScope.CatalogSortMenuItems(
    state: CatalogFilterState,
    language: AppLanguage,
    expandedState: MutableState<Boolean>,
    onSortSelected: (CatalogSort) -> Unit,
    colors: DarExtendedColors,
    haptics: DarHaptics
) {
    // The selected entry is marked by colour and SemiBold weight only, with no leading icon. A
    // click plays haptics, applies the sort, then clears expandedState to close the menu.
    CatalogSort.entries.forEach { sort ->
        DropdownMenuItem(
            text = {
                Text(
                    text = sort.label.get(language),
                    color = if (state.sort == sort) colors.forestPrimary else colors.inkPrimary,
                    fontWeight = if (state.sort == sort) FontWeight.SemiBold else FontWeight.Normal,
                    style = MaterialTheme.typography.bodyMedium
                )
            },
            onClick = {
                haptics.tap()
                onSortSelected(sort)
                expandedState.value = false
            }
        )
    }
}

/**
 * Passes the filter to the summary bar together with the signature materials and the catalog's
 * minimum and maximum prices as defaults. Every remove or clear action goes straight back to the
 * matching callback from CatalogScreen.
 */
@Composable
private fun LazyItemScope.ActiveFilterSummaryItem(
    language: AppLanguage,
    state: CatalogFilterState,
    uiState: DarUiState,
    onResetAll: () -> Unit,
    onRemoveColor: (PaletteColorFamily) -> Unit,
    onRemoveMaterial: (MaterialType) -> Unit,
    onRemoveDimension: (DimensionScale) -> Unit,
    onClearPrice: () -> Unit,
    onClearAvailability: () -> Unit,
    onClearLegacyMaterial: () -> Unit,
    metrics: DarAdaptiveMetrics
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        ActiveFilterSummaryBar(
            language = language,
            filter = state,
            signatureMaterials = uiState.signatureMaterials,
            defaultMinSar = uiState.minCatalogPriceSar,
            defaultMaxSar = uiState.maxCatalogPriceSar,
            onClearPrice = onClearPrice,
            onRemoveColor = onRemoveColor,
            onRemoveMaterial = onRemoveMaterial,
            onRemoveDimension = onRemoveDimension,
            onClearAvailability = onClearAvailability,
            onClearLegacyMaterial = onClearLegacyMaterial,
            onResetAll = onResetAll,
            modifier = Modifier.widthIn(max = metrics.showcaseMaxWidth)
        )
    }
}

/**
 * Builds the strip from allPieces, not filteredPieces, and caps it at the showcase width. Picking
 * a category goes through the same onSelectCategory that the pills use, which takes the screen out
 * of portal mode.
 */
@Composable
private fun LazyItemScope.CategoryQuickStripItem(
    language: AppLanguage,
    uiState: DarUiState,
    onSelectCategory: (RoomCategory) -> Unit,
    metrics: DarAdaptiveMetrics
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        CategoryQuickStrip(
            language = language,
            allPieces = uiState.allPieces,
            onSelectCategory = onSelectCategory,
            modifier = Modifier.widthIn(max = metrics.showcaseMaxWidth)
        )
    }
}
