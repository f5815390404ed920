/*
 * Renders one saved furniture piece as a tappable card in a lazy list, built around the piece's
 * first finish. The outer item composable builds the card surface and its open-product tap
 * handler, then passes the piece, that finish and the callbacks to the private body. The body lays
 * out the picture, title, finish name, price, a move-to-bag button and a remove icon. Each action
 * plays a haptic before calling its callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.example.ui.designsystem.DarImageRatio
import com.example.ui.designsystem.DarMediaFrame
import com.example.ui.designsystem.DarOutlinedButton
import com.example.ui.designsystem.formatSar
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
    // first() throws if the piece has no finishes, so every piece shown here needs at least one;
    // this finish drives the label, the price and the move-to-bag call.
    val finish = piece.finishes.first()
    // Keyed on haptics, callback and piece, so clickable keeps the same lambda across
    // recompositions until one of them changes.
    val onClick = remember(haptics, onOpenProduct, piece) {
        {
            haptics.tap()
            onOpenProduct(piece)
        }
    }
    // animateItem comes first so the list placement animation moves the whole card; widthIn(max)
    // before fillMaxWidth caps the filled width at readingMaxWidth on wide screens; the test tag
    // includes the piece id.
    Surface(
        modifier = Modifier
            .animateItem()
            .widthIn(max = adaptive.readingMaxWidth)
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .testTag("saved_card_" + piece.id),
        shape = RoundedCornerShape(DarRadius.card),
        color = colors.surfaceElevated,
        shadowElevation = DarElevation.Flat,
        border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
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

/** Body of a saved card: picture, title and first finish, price, move-to-bag and remove. */
@Composable
private fun SavedCardContent(
    adaptive: DarAdaptiveMetrics,
    piece: FurniturePiece,
    lang: AppLanguage,
    colors: DarExtendedColors,
    finish: MaterialFinish,
    haptics: DarHaptics,
    onMoveToBag: (FurniturePiece, MaterialFinish) -> Unit,
    onRemoveSaved: (FurniturePiece) -> Unit,
) {
    // The column's weight(1f) gives the text whatever width is left after the fixed-size picture
    // and the icon button.
    Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // The thumbnail is 72.dp square on narrow phones and 88.dp otherwise.
        DarMediaFrame(
            imageRes = piece.imageRes,
            contentDescription = piece.title[lang],
            ratio = DarImageRatio.THUMB_1_1,
            modifier = Modifier.size(if (adaptive.isNarrowPhone) 72.dp else 88.dp),
        )
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(piece.title[lang], style = MaterialTheme.typography.titleSmall, color = colors.inkPrimary)
            Text(finish.name[lang], style = MaterialTheme.typography.labelSmall, color = colors.inkSecondary)
            // The price is looked up for the shown finish's id and formatted for the current
            // language.
            Text(formatSar(piece.effectivePriceSar(finish.id), lang), style = MaterialTheme.typography.bodyMedium, color = colors.forestPrimary)
            // Only AR gets the Arabic label; every other language falls back to English. This
            // action uses the confirm haptic, whereas opening and removing use tap.
            DarOutlinedButton(
                text = if (lang == AppLanguage.AR) "نقل للحقيبة" else "Move to Bag",
                onClick = { haptics.confirm(); onMoveToBag(piece, finish) },
            )
        }
        IconButton(onClick = { haptics.tap(); onRemoveSaved(piece) }) {
            // SavedRemoveIcon returns a composable lambda, and the trailing () invokes it here.
            SavedRemoveIcon(lang, colors)()
        }
    }
}
