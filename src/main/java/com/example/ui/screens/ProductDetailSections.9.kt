package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.ui.designsystem.DarSectionHeader
import com.example.ui.theme.darAdaptive

/**
 * Saved state is whether each piece's id is in wishlistIds.
 */
@Composable
fun RelatedProductsSection(
    relatedPieces: List<FurniturePiece>,
    wishlistIds: Set<String>,
    language: AppLanguage,
    onToggleWishlist: (String) -> Unit,
    onOpenProduct: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Nothing is shown when there are no related pieces.
    if (relatedPieces.isEmpty()) return
    val adaptive = MaterialTheme.darAdaptive
    val itemWidth = if (adaptive.isNarrowPhone) 204.dp else 224.dp

    // The width cap comes before fillMaxWidth, so the column fills the screen only up to the
    // showcase width.
    Column(
        modifier = modifier
            .widthIn(max = adaptive.showcaseMaxWidth)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        DarSectionHeader(
            label = if (language == AppLanguage.AR) "تناغم معماري" else "COMPLETE THE SPACE",
            title = if (language == AppLanguage.AR) "قطع مقترحة متناغمة" else "Related Pieces",
            modifier = Modifier.padding(horizontal = adaptive.screenHorizontalPadding)
        )

        // Content padding, not a padding modifier, lets cards scroll to the screen edge while the
        // first card lines up with the header.
        LazyRow(
            contentPadding = PaddingValues(horizontal = adaptive.screenHorizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(adaptive.gridSpacing)
        ) {
            // Keys come from piece ids, so ids must be unique in the list, since LazyRow rejects
            // duplicate keys. Keys also keep each card's state when the list reorders. One shared
            // content type lets every card reuse another's composition.
            items(
                count = relatedPieces.size,
                key = { relatedPieces[it].id },
                contentType = { "related_product_card" }
            ) { idx ->
                RelatedProductItem(
                    piece = relatedPieces[idx],
                    language = language,
                    isSaved = relatedPieces[idx].id in wishlistIds,
                    itemWidth = itemWidth,
                    onToggleWishlist = onToggleWishlist,
                    onOpenProduct = onOpenProduct
                )
            }
        }

        // With the column's 14.dp spacing, this leaves 20.dp below the row.
        Spacer(Modifier.height(6.dp))
    }
}
