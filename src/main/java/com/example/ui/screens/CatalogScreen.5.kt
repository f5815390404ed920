package com.example.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.example.model.AppLanguage
import com.example.model.CatalogFilterState
import com.example.model.CatalogSort
import com.example.model.MaterialFinish
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarHaptics
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarExtendedColors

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
    // Every sort option is listed in declaration order. The current one is matched by equality
    // against state.sort for colour and weight.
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
 * Wraps the active-filter bar as a lazy list item, passing each removal and clear action straight
 * through.
 */
@Composable
private fun LazyItemScope.ActiveFilterSummaryItem(
    language: AppLanguage,
    state: CatalogFilterState,
    uiState: DarUiState,
    onClearAll: () -> Unit,
    onRemoveMaterial: (MaterialFinish) -> Unit,
    onRemoveSort: (CatalogSort) -> Unit,
    onPriceChange: (Int) -> Unit,
    onClearPrice: () -> Unit,
    onClearMaterials: () -> Unit,
    onFilterVisibleChange: (Boolean) -> Unit,
    metrics: DarAdaptiveMetrics
) {
    // The row fills the full list width and centers its child, so on screens wider than
    // showcaseMaxWidth the capped bar sits in the middle instead of hugging the start edge.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Price bounds come from the catalog-wide minimum and maximum in uiState, not from the
        // filter state, so the price control keeps the same range whatever filters are active.
        ActiveFilterSummaryBar(
            language = language,
            state = state,
            signatureMaterials = uiState.signatureMaterials,
            minPriceSar = uiState.minCatalogPriceSar,
            maxPriceSar = uiState.maxCatalogPriceSar,
            onClearAll = onClearAll,
            onRemoveMaterial = onRemoveMaterial,
            onRemoveSort = onRemoveSort,
            onPriceChange = onPriceChange,
            onClearPrice = onClearPrice,
            onClearMaterials = onClearMaterials,
            onOpenFilters = { onFilterVisibleChange(false) },
            modifier = Modifier.widthIn(max = metrics.showcaseMaxWidth)
        )
    }
}

@Composable
private fun LazyItemScope.CategoryQuickStripItem(
    language: AppLanguage,
    uiState: DarUiState,
    onCategoryClick: (String) -> Unit,
    metrics: DarAdaptiveMetrics
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Receives uiState.allPieces rather than a filtered list.
        CategoryQuickStrip(
            language = language,
            allPieces = uiState.allPieces,
            onCategoryClick = onCategoryClick,
            modifier = Modifier.widthIn(max = metrics.showcaseMaxWidth)
        )
    }
}
