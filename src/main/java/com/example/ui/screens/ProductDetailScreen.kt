/*
 * Looks up the piece by id and, if it is missing, shows only a back button and a message. For a
 * found piece, the chosen finish and the added-to-bag flag live in saveable state keyed by the
 * piece id. The finish id then drives the shown price, the bag callback and both AR callbacks.
 * Gallery angles and related pieces are derived once per piece and remembered. The rest of the
 * page is a LazyColumn of keyed sections, each handed the piece and the language.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.domain.CatalogQueryEngine
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.model.SaudiCity
import com.example.ui.designsystem.DarFilterPill
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarPrimaryButton
import com.example.ui.designsystem.formatSar
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

/**
 * The product page: gallery, finish choice, price and add to bag, AR entry, specifications,
 * delivery and returns for the selected city, and related pieces.
 */
@Composable
fun ProductDetailScreen(
    pieceId: String,
    allPieces: List<FurniturePiece>,
    language: AppLanguage,
    selectedCity: SaudiCity,
    wishlistIds: Set<String>,
    onBackClick: () -> Unit,
    onAddToBag: (String, String) -> Unit,
    onToggleSave: (String) -> Unit,
    onRelatedPieceClick: (String) -> Unit,
    onOpenBag: () -> Unit,
    onArPreviewClick: (String, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.darColors
    val metrics = MaterialTheme.darAdaptive
    // A null result covers an id that is not in allPieces, and leads to the placeholder below.
    val piece = CatalogQueryEngine.findPiece(pieceId, allPieces)
    if (piece == null) {
        Column(modifier.fillMaxSize().background(colors.canvas).padding(metrics.screenHorizontalPadding)) {
            IconButton(onClick = onBackClick) { Icon(DarIcons.ArrowBack, contentDescription = if (language == AppLanguage.AR) "رجوع" else "Back") }
            Text(if (language == AppLanguage.AR) "القطعة غير متوفرة" else "This piece is not available", color = colors.inkPrimary)
        }
        // Returning here means the saveable state and remembered lists below are created only for
        // a piece that was found.
        return
    }
    // Keyed on the piece id, so opening a related piece starts again from its first finish instead
    // of keeping the previous choice. A piece with no finishes starts with an empty id.
    var finishId by rememberSaveable(piece.id) { mutableStateOf(piece.finishes.firstOrNull()?.id.orEmpty()) }
    // Survives configuration changes and resets when the piece id changes, so the confirmation row
    // belongs to one piece only.
    var added by rememberSaveable(piece.id) { mutableStateOf(false) }
    // Uses the piece's own gallery angles. If that list is empty, angles are generated by
    // CatalogQueryEngine, and the result is recomputed only when the piece changes.
    val angles = remember(piece) { piece.galleryAngles.ifEmpty { CatalogQueryEngine.galleryAnglesFor(piece) } }
    // Recomputed when either the piece or the full list changes, so related pieces follow
    // catalogue updates.
    val related = remember(piece, allPieces) { CatalogQueryEngine.relatedPieces(piece.id, allPieces) }
    val pad = metrics.screenHorizontalPadding

    LazyColumn(
        modifier = modifier.fillMaxSize().background(colors.canvas).testTag("product_detail_${piece.id}"),
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item(key = "gallery") {
            ProductImageGallery(
                piece = piece,
                angles = angles,
                language = language,
                isWishlisted = piece.id in wishlistIds,
                onBack = onBackClick,
                onToggleWishlist = { onToggleSave(piece.id) },
            )
        }
        item(key = "summary") {
            Column(Modifier.fillMaxWidth().padding(horizontal = pad), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(piece.collection[language], style = MaterialTheme.typography.labelMedium, color = colors.inkSecondary)
                Text(piece.title[language], style = MaterialTheme.typography.headlineSmall, color = colors.inkPrimary, modifier = Modifier.testTag("product_title"))
                // The price depends on finishId, so tapping a finish pill below updates the shown
                // price right away.
                Text(formatSar(piece.effectivePriceSar(finishId), language), style = MaterialTheme.typography.titleMedium, color = colors.forestPrimary, modifier = Modifier.testTag("product_price"))
                Text(piece.description[language], style = MaterialTheme.typography.bodyMedium, color = colors.inkPrimary)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Pills are keyed by finish id. A tap only updates local state and does not
                    // notify the caller.
                    items(piece.finishes, key = { it.id }) { finish ->
                        DarFilterPill(label = finish.name[language], selected = finish.id == finishId, onClick = { finishId = finish.id })
                    }
                }
                // Sends the finish chosen at tap time. Once added is true it stays true, so
                // tapping again still calls onAddToBag but changes nothing on screen.
                DarPrimaryButton(
                    text = if (language == AppLanguage.AR) "أضف إلى الحقيبة" else "Add to bag",
                    onClick = {
                        onAddToBag(piece.id, finishId)
                        added = true
                    },
                    modifier = Modifier.fillMaxWidth(),
                    testTag = "product_add_to_bag",
                )
                if (added) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            if (language == AppLanguage.AR) "أضيفت إلى الحقيبة" else "Added to your bag",
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.bodySmall,
                            color = colors.forestPrimary,
                        )
                        // Opening the bag is left to the caller. This row only offers the shortcut
                        // after the first add.
                        TextButton(onClick = onOpenBag, modifier = Modifier.testTag("product_open_bag")) {
                            Text(if (language == AppLanguage.AR) "عرض الحقيبة" else "View bag", color = colors.forestPrimary)
                        }
                    }
                }
            }
        }
        item(key = "ar") {
            ArRoomPreviewEntryCard(
                piece = piece,
                language = language,
                onOpenArPreview = { onArPreviewClick(piece.id, finishId) },
                modifier = Modifier.padding(horizontal = pad),
            )
        }
        item(key = "specs") {
            ProductSpecificationsCard(
                piece = piece,
                language = language,
                onShowAugmentedReality = { onArPreviewClick(piece.id, finishId) },
                modifier = Modifier.padding(horizontal = pad),
            )
        }
        item(key = "delivery") {
            // Delivery and returns follow the selectedCity passed in, not anything chosen on this
            // page.
            DeliveryAndReturnAssurance(piece = piece, selectedCity = selectedCity, language = language, modifier = Modifier.padding(horizontal = pad))
        }
        item(key = "related") {
            // Opening a related piece goes through onRelatedPieceClick. When the page shows a new
            // id, the state keyed on the piece id above starts fresh.
            RelatedProductsSection(
                relatedPieces = related,
                wishlistIds = wishlistIds,
                language = language,
                onToggleWishlist = onToggleSave,
                onOpenProduct = onRelatedPieceClick,
            )
        }
    }
}
