package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.example.ui.designsystem.DarHaptics
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius

/**
 * One saved piece in the saved list: an animated, width-capped card that opens the
 * product on tap and shows the piece with its first finish.
 */
@Composable
internal fun LazyItemScope.SavedScreenItemContent(
    piece: FurniturePiece,
    colors: DarExtendedColors,
    adaptive: DarAdaptiveMetrics,
    haptics: DarHaptics,
    onOpenProduct: (FurniturePiece) -> Unit,
    lang: AppLanguage,
    onMoveToBag: (FurniturePiece, MaterialFinish) -> Unit,
    onRemoveSaved: (FurniturePiece) -> Unit,
) {
    // The piece must have at least one finish: first() throws on an empty list, so an empty list
    // fails here while composing.
    val finish = piece.finishes.first()
    // Keyed on every value the lambda captures, so the same click handler is reused across
    // recompositions and rebuilt only when the haptics, callback or piece changes.
    val onClick = remember(haptics, onOpenProduct, piece) {
        {
            haptics.tap()
            onOpenProduct(piece)
        }
    }
    // The width cap comes before fillMaxWidth, so the card fills the row up to readingMaxWidth and
    // no further. The test tag includes the piece id, so each card gets its own tag.
    Surface(
        modifier = Modifier
            .animateItem()
            .widthIn(max = adaptive.readingMaxWidth)
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .testTag("saved_card_" + piece.id),
        shape = RoundedCornerShape(DarRadius.card),
        color = colors.surfaceElevated,
        shadowElevation = DarElevation.flat,
        border = BorderStroke(DarBorders.hairline, colors.sandHairline),
    ) {
        SavedCardContent(
            adaptive = adaptive,
            piece = piece,
            lang = lang,
            colors = colors,
            finish = finish,
            haptics = haptics,
            onMoveToBag = onMoveToBag,
            onRemoveSaved = onRemoveSaved,
        )
    }
}
