package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.model.RoomCategory
import com.example.ui.designsystem.DarSectionHeader
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

@Suppress("LongParameterList", "ComplexCondition", "CyclomaticComplexMethod", "LongMethod")
// A section header above a horizontally scrolling row of room-category tiles
// (every category except ALL).
@Composable
fun CategoryQuickStrip(
    language: AppLanguage,
    allPieces: List<FurniturePiece>,
    onSelectCategory: (RoomCategory) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.darColors
    val adaptive = MaterialTheme.darAdaptive
    // One haptics instance is remembered here and shared by every tile.
    val haptics = rememberDarHaptics()
    val horizontalPadding = adaptive.screenHorizontalPadding
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        DarSectionHeader(
            eyebrow = if (language == AppLanguage.AR) "٨ أقسام معمارية" else "8 ARCHITECTURAL SPACES",
            title = if (language == AppLanguage.AR) "تصفح حسب الغرفة والقسم" else "Curated Spaces & Objects",
            modifier = Modifier.padding(horizontal = horizontalPadding),
        )
        // Padding goes in contentPadding rather than a modifier so tiles scroll under the screen
        // edge while the first and last tiles still line up with the header.
        LazyRow(
            contentPadding = PaddingValues(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Enum names are unique, so keying by name never gives the LazyRow duplicate keys, and
            // each tile keeps its state if entries are reordered. ALL is dropped because it
            // selects no single room.
            val categories = RoomCategory.entries.filter { it != RoomCategory.ALL }
            items(
                items = categories,
                key = { it.name },
                contentType = { "category_quick_tile" },
            ) { category ->
                CategoryQuickStripItem(
                    category = category,
                    allPieces = allPieces,
                    colors = colors,
                    adaptive = adaptive,
                    haptics = haptics,
                    onSelectCategory = onSelectCategory,
                    language = language,
                )
            }
        }
    }
}
