/*
 * Draws one related-product card per lazy list index at a fixed width. The wishlist flag comes
 * from whether the piece's id is in `wishlistIds`, and both callbacks receive that id rather than
 * the piece.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.ui.designsystem.DarProductCard

internal class RelatedProductCard(
    private val items: List<FurniturePiece>,
    private val language: AppLanguage,
    private val wishlistIds: Set<String>,
    private val onToggleWishlist: (String) -> Unit,
    private val onOpenProduct: (String) -> Unit,
    private val cardWidth: Dp,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // A piece whose id is missing from the set is shown as not wishlisted.
        val inWishlist = wishlistIds.contains(item.id)
        DarProductCard(
            piece = item,
            language = language,
            isWishlisted = inWishlist,
            onToggleWishlist = { onToggleWishlist(item.id) },
            onClick = { onOpenProduct(item.id) },
            modifier = Modifier.width(cardWidth),
        )
    }
}
