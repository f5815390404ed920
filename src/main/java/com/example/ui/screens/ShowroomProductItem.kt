/*
 * Renders one furniture product card from its index into items through DarProductCard, with no
 * haptics of its own. The wishlist flag is read from state.wishlistIds when the card is composed.
 * A tap on the card passes the piece to onOpenProduct, and a tap on its wishlist control passes it
 * to onToggleWishlist.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarProductCard
import com.example.ui.theme.DarAdaptiveMetrics

internal class ShowroomProductItem(
    private val items: List<FurniturePiece>,
    private val lang: AppLanguage,
    private val state: DarUiState,
    private val onToggleWishlist: (FurniturePiece) -> Unit,
    private val onOpenProduct: (FurniturePiece) -> Unit,
    private val adaptive: DarAdaptiveMetrics,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val piece = items[index]
        DarProductCard(
            piece = piece,
            language = lang,
            isWishlisted = piece.id in state.wishlistIds,
            onToggleWishlist = { onToggleWishlist(piece) },
            onClick = { onOpenProduct(piece) },
            badge = if (lang == AppLanguage.AR) "جديد" else "NEW",
            modifier =
                Modifier.width(
                    if (adaptive.isNarrowPhone) {
                        // 190 dp on narrow phones, 208 dp otherwise.
                        190f.dp
                    } else {
                        208f.dp
                    },
                ),
        )
    }
}
