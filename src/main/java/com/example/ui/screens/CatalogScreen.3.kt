package com.example.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.CatalogFilterState
import com.example.model.RoomCategory
import com.example.ui.DarUiState
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarExtendedColors

/**
 * Declared on AnimatedVisibilityScope, so it can only be called from inside animated-visibility
 * content.
 */
@Composable
private fun AnimatedVisibilityScope.SearchStudioSection(
    language: AppLanguage,
    filterState: CatalogFilterState,
    uiState: DarUiState,
    categoryHighlights: List<RoomCategory>,
    onCatalogSearch: (String) -> Unit,
    focusManager: FocusManager,
    onRecentClick: (String) -> Unit,
    onShowAll: () -> Unit,
    onPieceClick: (String) -> Unit,
    isSearchExpanded: MutableState<Boolean>
) {
    SearchStudioPanel(
        language = language,
        searchQuery = filterState.searchQuery,
        recentSearches = uiState.recentSearches,
        suggestions = uiState.searchSuggestions,
        categoryHighlights = categoryHighlights,
        onSuggestionClick = { suggestion ->
            onCatalogSearch(suggestion)
            isSearchExpanded.value = false
            focusManager.clearFocus()
        },
        onRecentClick = onRecentClick,
        onShowAll = onShowAll,
        onPieceSelected = { pieceId ->
            if (filterState.searchQuery.isNotBlank()) {
                // Only a non-blank query is submitted; a blank one just closes the panel. The
                // piece is opened last, after the panel is collapsed and focus cleared.
                onCatalogSearch(filterState.searchQuery)
            }
            isSearchExpanded.value = false
            focusManager.clearFocus()
            onPieceClick(pieceId)
        },
        onExploreClick = {
            if (filterState.searchQuery.isNotBlank()) {
                onCatalogSearch(filterState.searchQuery)
            }
            isSearchExpanded.value = false
            focusManager.clearFocus()
        }
    )
}

@Composable
private fun ExploreToggleLabel(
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
private fun KeyboardActionScope.submitSearch(
    onCatalogSearch: (String) -> Unit,
    filterState: CatalogFilterState,
    focusManager: FocusManager,
    isSearchExpanded: MutableState<Boolean>
) {
    // Unlike the panel callbacks, this submits the query even when it is blank.
    onCatalogSearch(filterState.searchQuery)
    isSearchExpanded.value = false
    focusManager.clearFocus()
}

@Composable
private fun LazyItemScope.CategoryHeroItem(
    filterState: CatalogFilterState,
    uiState: DarUiState,
    language: AppLanguage,
    onCategorySelected: (RoomCategory) -> Unit,
    metrics: DarAdaptiveMetrics,
    horizontalPadding: Dp
) {
    // The Box centres the hero, so it stays centred on screens wider than showcaseMaxWidth.
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // totalPieces is the size of the filtered list, not the whole catalog. Clearing the
        // category selects ALL rather than null.
        CategoryEditorialHero(
            category = filterState.category,
            totalPieces = uiState.filteredPieces.size,
            language = language,
            onClearCategory = { onCategorySelected(RoomCategory.ALL) },
            modifier = Modifier
                .widthIn(max = metrics.showcaseMaxWidth)
                .padding(horizontal = horizontalPadding)
        )
    }
}
