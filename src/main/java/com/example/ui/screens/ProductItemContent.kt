/*
 * Renders one row of product cards for a lazy list, where each list entry is a group of pieces
 * already split into rows. The row is centered and capped at the adaptive showcase width, and its
 * cards share the width equally through weights. Each card reads its wishlist state from the UI
 * state and reports wishlist toggles and opens by piece id.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarProductCard
import com.example.ui.theme.DarAdaptiveMetrics

private class ProductItemContent(
    private val items: List<List<FurniturePiece>>,
    private val adaptive: DarAdaptiveMetrics,
    private val horizontalPad: Dp,
    private val gridSpacing: Dp,
    private val columns: Int,
    private val lang: AppLanguage,
    private val state: DarUiState,
    private val onToggleWishlist: (String) -> Unit,
    private val onOpenProduct: (String) -> Unit,
) {
    @Composable
    operator fun invoke(rowScope: LazyItemScope, index: Int) {
        // Entries are expected to hold at most columns pieces. With more, no spacers are added and
        // each card gets a narrower share.
        val pieces = items[index]
        // The outer full-width box centers the capped row on screens wider than showcaseMaxWidth.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Row(
                modifier = Modifier
                    .widthIn(max = adaptive.showcaseMaxWidth)
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPad),
                horizontalArrangement = Arrangement.spacedBy(gridSpacing),
                verticalAlignment = Alignment.Top,
            ) {
                pieces.forEach { piece ->
                    DarProductCard(
                        piece = piece,
                        language = lang,
                        isWishlisted = piece.id in state.wishlistIds,
                        onToggleWishlist = { onToggleWishlist(piece.id) },
                        onClick = { onOpenProduct(piece.id) },
                        modifier = Modifier.weight(1f),
                    )
                }
                // Fill a short last row so the cards keep the same width as in full rows
                if (pieces.size < columns) {
                    // For example, with columns 3 and 1 piece, 2 spacers are added, so the card
                    // still gets one third of the width left after the two gaps.
                    repeat(columns - pieces.size) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
