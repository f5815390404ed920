/*
 * Renders the wishlist screen as one lazy column: a header with a count of saved pieces, followed
 * by either an empty-state card or one card per saved piece. SavedScreen filters the catalogue
 * held in the UI state down to the wishlisted pieces. Each card's actions are passed back out as
 * id-based callbacks, so the caller owns every state change. The list's content lambda is
 * remembered against every value it captures.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarArchitecturalEmptyCard
import com.example.ui.designsystem.formatPieceCount
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.DarSpacing
import com.example.ui.theme.darColors

/**
 * onMoveToBag receives the piece id first and the chosen finish id second; onRemoveSaved and
 * onOpenProduct receive only the piece id.
 */
@Composable
fun SavedScreen(
    state: DarUiState,
    onOpenProduct: (String) -> Unit,
    onRemoveSaved: (String) -> Unit,
    onMoveToBag: (String, String) -> Unit,
    onExploreShowroom: () -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = MaterialTheme.darColors
    val adaptive = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    // Every text choice below tests only for AppLanguage.AR, so any other language value gets the
    // English strings.
    val lang = state.language
    // Pieces from the catalogue that are on the wishlist, in catalogue order.
    val savedList = remember(state.allPieces, state.wishlistIds) {
        // Wishlist ids that match no catalogue piece are dropped. For example, three wishlisted
        // ids with one missing from allPieces give two cards and a header count of two.
        state.allPieces.filter { it.id in state.wishlistIds }
    }

    // The content lambda is rebuilt only when one of its remembered keys changes, so the item list
    // is not recreated on unrelated recompositions. A newly captured value must also be added to
    // those keys, or the list keeps using a stale copy.
    LazyColumn(
        modifier = modifier.fillMaxSize().background(colors.canvas),
        contentPadding = PaddingValues(
            horizontal = adaptive.screenHorizontalPadding,
            vertical = DarSpacing.md
        ),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = remember<LazyListScope.() -> Unit>(savedList, adaptive, lang, colors, onExploreShowroom, haptics, onOpenProduct, onMoveToBag, onRemoveSaved) {
            {
                // The fixed key keeps the header's item identity stable while the saved items
                // below it change.
                item(key = "saved_header") {
                    Column(
                        modifier = Modifier
                            .widthIn(max = adaptive.readingMaxWidth)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Text(
                            text = if (lang == AppLanguage.AR) "لوحة الإلهام الخاصة" else "CURATED MOODBOARD",
                            color = colors.accentTerracotta,
                            style = MaterialTheme.typography.labelSmall
                        )
                        Text(
                            text = if (lang == AppLanguage.AR) "القطع المحفوظة" else "Saved Sanctuary",
                            color = colors.inkPrimary,
                            style = MaterialTheme.typography.displayMedium,
                            modifier = Modifier.semantics { heading() }
                        )
                        // The count comes from savedList.size, so it shows zero above the empty
                        // card when nothing is saved.
                        Text(
                            text = if (lang == AppLanguage.AR) "${formatPieceCount(savedList.size, lang)} منتقاة لمساحتك" else "${formatPieceCount(savedList.size, lang)} curated for your interior",
                            color = colors.inkSecondary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }

                // Only one of the two branches is emitted, so the empty card and the piece cards
                // never appear together.
                if (savedList.isEmpty()) {
                    item(key = "saved_empty_card") {
                        DarArchitecturalEmptyCard(
                            eyebrow = if (lang == AppLanguage.AR) "لوحة الإلهام" else "CURATED SANCTUARY",
                            title = if (lang == AppLanguage.AR) "لوحتك فارغة حالياً" else "Your moodboard is quiet",
                            body = if (lang == AppLanguage.AR) "احفظ الأرائك والطاولات المفضلة لديك لمقارنة الخامات والأبعاد." else "Save signature seating, travertine tables, and artisanal objects to compose your space.",
                            actionLabel = if (lang == AppLanguage.AR) "تصفح المعرض" else "Explore Showroom",
                            onAction = onExploreShowroom,
                            testTag = "saved_explore_button",
                            modifier = Modifier
                                .widthIn(max = adaptive.readingMaxWidth)
                        )
                    }
                } else {
                    // Items are keyed by piece id so that a removed piece's item leaves without
                    // disturbing its neighbours. LazyColumn rejects duplicate keys, so ids must be
                    // unique within savedList. The shared contentType lets Compose reuse card
                    // compositions as items scroll.
                    items(
                        count = savedList.size,
                        key = { savedList[it].id },
                        contentType = { "saved_piece_card" }
                    ) { index ->
                        SavedScreenItemContent(
                            piece = savedList[index],
                            colors = colors,
                            adaptive = adaptive,
                            haptics = haptics,
                            onOpenProduct = { onOpenProduct(it.id) },
                            lang = lang,
                            onMoveToBag = { piece, finish -> onMoveToBag(piece.id, finish.id) },
                            onRemoveSaved = { onRemoveSaved(it.id) },
                        )
                    }
                }
            }
        }
    )
}
