package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.example.domain.CatalogQueryEngine
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.model.RoomCategory
import com.example.ui.designsystem.DarSectionHeader
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

/**
 * Shows every category except ALL as a tappable card grid, columns cards per row; a tap gives a
 * haptic tap, then reports the category.
 */
@Composable
fun CategoryPortalIndex(
    language: AppLanguage,
    columns: Int,
    allPieces: List<FurniturePiece>,
    onSelectCategory: (RoomCategory) -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = MaterialTheme.darColors
    val adaptive = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    val edgePadding = adaptive.screenHorizontalPadding
    val gap = adaptive.gridSpacing

    val categories = remember(columns) {
        // ALL is left out because it is not a room of its own. chunked needs columns of at least
        // 1, or it throws; the last row holds the remainder, e.g. 7 categories in 3 columns give
        // rows of 3, 3 and 1. The key is only columns because the enum entries never change.
        RoomCategory.entries.filter { it != RoomCategory.ALL }.chunked(columns)
    }

    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        DarSectionHeader(
            kicker = if (language == AppLanguage.AR) "٨ أقسام معمارية" else "8 ARCHITECTURAL SPACES",
            title = if (language == AppLanguage.AR) "تصفح حسب الغرفة والقسم" else "Curated Spaces & Objects",
            modifier = Modifier.padding(horizontal = edgePadding)
        )

        Column(Modifier.fillMaxWidth().padding(horizontal = edgePadding), verticalArrangement = Arrangement.spacedBy(gap)) {
            categories.forEach { rowCats ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top
                ) {
                    rowCats.forEach { cat ->
                        val pieceCount = remember(allPieces, cat) {
                            CatalogQueryEngine.piecesInCategory(allPieces, cat).size
                        }

                        // Equal weight gives every card the same share of the row, and the
                        // trailing spacers take the same share.
                        Surface(
                            modifier = Modifier
                                .weight(1f)
                                .testTag("category_portal_card_${cat.name}"),
                            shape = RoundedCornerShape(DarRadius.card),
                            color = colors.surfaceElevated,
                            border = BorderStroke(DarBorders.hairline, colors.sandHairline),
                            shadowElevation = DarElevation.flat,
                            onClick = {
                                haptics.tap()
                                onSelectCategory(cat)
                            }
                        ) {
                            categoryPortalCardContent(colors, cat, language, pieceCount)
                        }
                    }

                    // Fill a short last row so its cards keep the same width as full rows.
                    if (rowCats.size < columns) {
                        repeat(columns - rowCats.size) {
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }

}
