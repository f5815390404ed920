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
    val haptics = rememberDarHaptics()
    val language = state.language
    val filter = state.filter
    val manager = LocalFocusManager.current
    // Plain remember keeps these flags only while this composition lives, so they reset if the
    // activity is recreated.
    val searchFocus = remember { mutableStateOf(false) }
    val filterSheetVisible = remember { mutableStateOf(false) }
    val sortMenuVisible = remember { mutableStateOf(false) }
    // Matches for the current search text only, ignoring the other filters
    val searchResults =
        remember(filter.searchQuery, state.allPieces) {
            // A blank or whitespace-only query skips the engine and shows no results.
            if (filter.searchQuery.isBlank()) {
                emptyList()
            } else {
                CatalogQueryEngine.filterAndSort(
                    CatalogFilterState(searchQuery = filter.searchQuery),
                    state.allPieces,
                )
            }
        }
    // The sheet is composed only while the flag is set; dismissing clears it.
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
    val gridColumns = darAdaptive.gridColumns
    val screenHorizontalPadding = darAdaptive.screenHorizontalPadding
    val gridSpacing = darAdaptive.gridSpacing

    // True only when all three hold: category ALL, blank query and no active filter.
    val hasNoFilters = filter.category == RoomCategory.ALL && filter.searchQuery.isBlank() && filter.activeFilterCount == 0
    val rows =
        remember(state.filteredPieces, gridColumns) {
            // Splits the filtered pieces into grid rows, and the last row may be shorter: 7 pieces
            // with 2 columns give 4 rows, the last holding 1. Keying on gridColumns re-chunks when
            // the adaptive column count changes.
            state.filteredPieces.chunked(gridColumns)
        }
    LazyColumn(
        modifier = modifier.fillMaxSize().background(darColors.canvas),
        contentPadding = PaddingValues(bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Passes this LazyListScope so the helper adds its items to this column.
        catalogScreenLambda12(filter, hasNoFilters, state, rows, darAdaptive, screenHorizontalPadding, language, darColors, onSubmitSearch, manager, onSearchChange, sortMenuVisible, haptics, searchResults, onRemoveRecentSearch, onClearRecentSearches, onOpenProduct, onSelectCategory, onToggleColorFilter, filterSheetVisible, searchFocus, onSelectSort, onClearPriceFilter, onToggleMaterialFilter, onToggleDimensionFilter, onClearAvailability, onClearLegacyMaterial, onResetAllFilters, gridSpacing, gridColumns, onToggleWishlist, this)
    }
}
