package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.example.model.AppLanguage
import com.example.model.BilingualText
import com.example.model.FurniturePiece
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darColors

// Search studio panel: shows recent searches, suggestions and quick matches
// for the current query inside an elevated, bordered surface.
@Composable
fun SearchStudioPanel(
    language: AppLanguage,
    query: String,
    recentSearches: List<String>,
    searchSuggestions: List<BilingualText>,
    quickMatches: List<FurniturePiece>,
    onSelectSuggestion: (String) -> Unit,
    onRemoveRecent: (String) -> Unit,
    onClearRecent: () -> Unit,
    onOpenProduct: (String) -> Unit,
    onClosePanel: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Colors come from the enclosing MaterialTheme, so the panel follows whichever theme wraps it.
    val colors = MaterialTheme.darColors
    val haptics = rememberDarHaptics()
    // UI tests find the panel by the "search_studio_panel" tag. The caller's modifier comes first
    // in the chain, with full width and the tag added after it.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .testTag("search_studio_panel"),
        shape = RoundedCornerShape(DarRadius.card),
        color = colors.surfaceElevated,
        border = BorderStroke(DarBorders.hairline, colors.sandTone),
        shadowElevation = DarElevation.flat
    ) {
        // The content gets the colors and haptics resolved here instead of reading them itself, so
        // both levels share the same instances.
        SearchStudioPanelContent(
            language = language,
            query = query,
            recentSearches = recentSearches,
            searchSuggestions = searchSuggestions,
            quickMatches = quickMatches,
            colors = colors,
            haptics = haptics,
            onSelectSuggestion = onSelectSuggestion,
            onRemoveRecent = onRemoveRecent,
            onClearRecent = onClearRecent,
            onOpenProduct = onOpenProduct,
            onClosePanel = onClosePanel
        )
    }
}
