/*
 * Draws one bag line in a lazy list. It looks up the bag item by index and resolves its catalog
 * piece and finish. It then wraps the row in a bordered, rounded surface whose width is capped by
 * the adaptive reading width and whose placement changes are animated. The five action callbacks
 * pass unchanged to the row, while the open state of the finish menu is held here.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.example.domain.CatalogQueryEngine
import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.model.FurniturePiece
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarHaptics
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius

internal class BagItemSurface(
    private val items: List<BagItem>,
    private val state: DarUiState,
    private val colors: DarExtendedColors,
    private val metrics: DarAdaptiveMetrics,
    private val language: AppLanguage,
    private val haptics: DarHaptics,
    private val onOpenProduct: (String) -> Unit,
    private val onChangeVariant: (String, String, String) -> Unit,
    private val onUpdateQuantity: (String, String, Int) -> Unit,
    private val onSaveForLater: (String, String) -> Unit,
    private val onRemoveItem: (String, String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The list is indexed directly, so an index outside it throws.
        val item = items[index]
        // Items whose piece is no longer in the catalog are skipped.
        val piece = state.findPiece(item.pieceId) ?: return
        val finish = CatalogQueryEngine.findFinish(piece, item.finishId)
        // Keyed on piece and finish so an open finish menu resets when this slot shows a different
        // bag line, rather than carrying over to it.
        val showVariantMenu = remember(item.pieceId, item.finishId) { mutableStateOf(false) }
        Surface(
            modifier =
                with(scope) { Modifier.animateItem() }
                    .widthIn(max = metrics.readingMaxWidth)
                    .fillMaxWidth()
                    .testTag("bag_item_${piece.id}_${finish.id}"),
            color = colors.surfaceElevated,
            shape = RoundedCornerShape(DarRadius.card),
            border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
            shadowElevation = DarElevation.Flat,
        ) {
            // The menu state object itself is passed down, so the row can both read and toggle it
            // while it stays remembered at this level.
            BagItemRow(
                metrics = metrics,
                colors = colors,
                piece = piece,
                language = language,
                haptics = haptics,
                onOpenProduct = onOpenProduct,
                finish = finish,
                showVariantMenu = showVariantMenu,
                onChangeVariant = onChangeVariant,
                item = item,
                onUpdateQuantity = onUpdateQuantity,
                onSaveForLater = onSaveForLater,
                onRemoveItem = onRemoveItem,
            )
        }
    }
}
