/*
 * Builds the showroom tab as one vertical lazy list of keyed sections: a hero with the atelier
 * button, room shortcuts, curated collections, new arrivals, signature materials, recently viewed
 * pieces and two fixed service promises. Every section reads from the single DarUiState passed in
 * and reports taps only through the callback parameters. The screen keeps no state of its own
 * beyond remembered derived lists. Text is either chosen by comparing the language with
 * AppLanguage.AR or held as BilingualText and picked with [lang] when drawn.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.BilingualText
import com.example.model.CuratedCollection
import com.example.model.RoomCategory
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarImageRatio
import com.example.ui.designsystem.DarMediaFrame
import com.example.ui.designsystem.DarPrimaryButton
import com.example.ui.designsystem.DarProductCard
import com.example.ui.designsystem.formatPieceCount
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

/**
 * The first tab: hero, room shortcuts (open the catalog filtered to that room), curated
 * collections and new pieces (open the product), signature materials (open the catalog filtered)
 * and the recently viewed pieces.
 */
@Composable
fun ShowroomScreen(
    state: DarUiState,
    onPieceClick: (String) -> Unit,
    onToggleSave: (String) -> Unit,
    onCategoryClick: (RoomCategory) -> Unit,
    onMaterialClick: (String) -> Unit,
    onOpenAtelier: () -> Unit,
    onClearRecentlyViewed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.darColors
    val adaptive = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    val lang = state.language
    val pad = adaptive.screenHorizontalPadding
    // Keyed on the category and piece lists only, so counts are rebuilt when the catalog changes
    // but not on other state updates; the language is not a key, which is why both count labels
    // are formatted up front and the shown one is picked later with [lang].
    val shortcuts = remember(state.allCategories, state.allPieces) {
        // The ALL entry is dropped so only real rooms get a shortcut; each count is the number of
        // pieces whose category equals that room, e.g. three dining pieces give
        // formatPieceCount(3, …) in both languages, and a room with no pieces still appears with a
        // count of zero.
        state.allCategories.filter { it != RoomCategory.ALL }.map { category ->
            val count = state.allPieces.count { it.category == category }
            CategoryShortcut(
                category = category,
                imageRes = category.heroImageRes,
                countLabel = BilingualText(formatPieceCount(count, AppLanguage.EN), formatPieceCount(count, AppLanguage.AR)),
            )
        }
    }
    val collections = state.allCollections
    // Not remembered, so this filter runs on every recomposition; it keeps catalog order, and an
    // empty result hides the whole new-arrivals section below.
    val newPieces = state.allPieces.filter { it.isNewArrival }
    // With no keys, the two promises are built once for the life of this composition; a language
    // switch only changes which half of each BilingualText is read.
    val promises = remember {
        listOf(
            BrandPromise(BilingualText("White-glove delivery", "توصيل بعناية فائقة"), BilingualText("Placed and assembled in your room.", "نضع القطعة ونركبها في مكانها.")),
            BrandPromise(BilingualText("Made in the atelier", "صُنع في الأتيليه"), BilingualText("Finishes chosen and checked by hand.", "خامات مختارة ومفحوصة يدوياً.")),
        )
    }

    // Each section is its own lazy item with a fixed string key, so Compose can keep scroll
    // position and item state tied to a section when the optional sections appear or disappear.
    LazyColumn(
        modifier = modifier.fillMaxSize().background(colors.canvas).testTag("showroom_screen"),
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        item(key = "hero") {
            Column(modifier = Modifier.fillMaxWidth()) {
                // The hero always shows the living-room category's picture, whatever the language
                // or catalog contents.
                DarMediaFrame(
                    imageRes = RoomCategory.LIVING_ROOM.heroImageRes,
                    contentDescription = null,
                    ratio = DarImageRatio.EDITORIAL_5_4,
                    modifier = Modifier.fillMaxWidth(),
                )
                Column(modifier = Modifier.padding(horizontal = pad, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        if (lang == AppLanguage.AR) "أثاث معماري من الرياض" else "Architectural furniture from Riyadh",
                        style = MaterialTheme.typography.headlineMedium,
                        color = colors.inkPrimary,
                    )
                    DarPrimaryButton(
                        text = if (lang == AppLanguage.AR) "زيارة الأتيليه" else "Visit the atelier",
                        onClick = onOpenAtelier,
                    )
                }
            }
        }
        item(key = "categories") {
            ShowroomSectionTitle(if (lang == AppLanguage.AR) "تسوق حسب الغرفة" else "Shop by room", colors, pad)
            LazyRow(contentPadding = PaddingValues(horizontal = pad), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The row builder is made once per row composition, with a click handler that
                // forwards only the tapped shortcut's category; each lazy slot then calls it with
                // its item scope and index.
                val item = ShowroomCategoryItem(shortcuts, colors, adaptive, haptics, { onCategoryClick(it.category) }, lang)
                // Keys use the category's enum name, and lazy lists do not accept repeated keys,
                // so allCategories must hold each category at most once.
                items(shortcuts.size, key = { shortcuts[it].category.name }) { item(this, it) }
            }
        }
        // Shown only when at least one collection exists; tapping a card opens the collection's
        // featured piece, since the lambda forwards featuredPieceId.
        if (collections.isNotEmpty()) {
            item(key = "collections") {
                ShowroomSectionTitle(if (lang == AppLanguage.AR) "مجموعات مختارة" else "Curated collections", colors, pad)
                LazyRow(contentPadding = PaddingValues(horizontal = pad), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    val item = ShowroomCollectionItem(collections, colors, adaptive, haptics, { onPieceClick(it.featuredPieceId) }, lang)
                    items(collections.size, key = ShowroomCollectionKeyLookup({ it.id }, collections)) { item(this, it) }
                }
            }
        }
        // Shown only when some piece is a new arrival; both the save toggle and the card tap
        // forward the piece id.
        if (newPieces.isNotEmpty()) {
            item(key = "new") {
                ShowroomSectionTitle(if (lang == AppLanguage.AR) "وصل حديثاً" else "New arrivals", colors, pad)
                LazyRow(contentPadding = PaddingValues(horizontal = pad), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    val item = ShowroomProductItem(newPieces, lang, state, { onToggleSave(it.id) }, { onPieceClick(it.id) }, adaptive)
                    items(newPieces.size, key = ShowroomProductKeyLookup({ it.id }, newPieces)) { item(this, it) }
                }
            }
        }
        // This section has no emptiness check, so its title shows even when signatureMaterials is
        // empty.
        item(key = "materials") {
            ShowroomSectionTitle(if (lang == AppLanguage.AR) "خامات مميزة" else "Signature materials", colors, pad)
            LazyRow(contentPadding = PaddingValues(horizontal = pad), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(state.signatureMaterials, key = { it.id }) { finish ->
                    TextButton(onClick = { haptics.tap(); onMaterialClick(finish.id) }, modifier = Modifier.testTag("material_${finish.id}")) {
                        Text(finish.name[lang], color = colors.forestPrimary)
                    }
                }
            }
        }
        // Shown only when something has been viewed; once the list comes back empty, the whole
        // section, Clear button included, drops out.
        if (state.recentlyViewedPieces.isNotEmpty()) {
            item(key = "recent") {
                // The row pads only its end because the title inside already adds start padding,
                // so the title lines up with the other section titles while Clear sits at the
                // right margin.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(end = pad),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        ShowroomSectionTitle(if (lang == AppLanguage.AR) "شوهدت مؤخراً" else "Recently viewed", colors, pad)
                    }
                    TextButton(onClick = onClearRecentlyViewed, modifier = Modifier.testTag("clear_recently_viewed")) {
                        Text(if (lang == AppLanguage.AR) "مسح" else "Clear", color = colors.accentTerracotta)
                    }
                }
                val recent = state.recentlyViewedPieces
                LazyRow(contentPadding = PaddingValues(horizontal = pad), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Keys are built from the piece id, so the recent list must not repeat an id;
                    // cards are 190 dp wide on narrow phones and 208 dp otherwise, and the heart
                    // state is read from state.wishlistIds on each recomposition.
                    items(recent, key = { "recent_${it.id}" }) { piece ->
                        DarProductCard(
                            piece = piece,
                            language = lang,
                            isWishlisted = piece.id in state.wishlistIds,
                            onToggleWishlist = { onToggleSave(piece.id) },
                            onClick = { onPieceClick(piece.id) },
                            modifier = Modifier.width(if (adaptive.isNarrowPhone) 190.dp else 208.dp).testTag("recent_${piece.id}"),
                        )
                    }
                }
            }
        }
        // Promises have no key and are tracked by position; they always close the list, after
        // every optional section.
        items(promises.size) { index ->
            val promise = promises[index]
            Column(Modifier.padding(horizontal = pad)) {
                Text(promise.title[lang], style = MaterialTheme.typography.titleSmall, color = colors.inkPrimary)
                Text(promise.detail[lang], style = MaterialTheme.typography.bodySmall, color = colors.inkSecondary)
            }
        }
    }
}

/**
 * Section heading shared by every row: its side padding equals the rows' horizontal content
 * padding, and 10 dp separates it from the row beneath.
 */
@Composable
private fun ShowroomSectionTitle(text: String, colors: DarExtendedColors, pad: Dp) {
    Text(
        text,
        style = MaterialTheme.typography.titleMedium,
        color = colors.inkPrimary,
        modifier = Modifier.padding(start = pad, end = pad, bottom = 10.dp),
    )
}

/** Body of a room shortcut card: the room's picture, its name and piece count. */
@Composable
internal fun ShowroomCategoryCardContent(shortcut: CategoryShortcut, lang: AppLanguage) {
    val colors = MaterialTheme.darColors
    Column {
        // A square thumbnail with no content description; the room name is given as text below it.
        DarMediaFrame(
            imageRes = shortcut.imageRes,
            contentDescription = null,
            ratio = DarImageRatio.THUMB_1_1,
            modifier = Modifier.fillMaxWidth(),
        )
        Column(Modifier.padding(10.dp)) {
            // Long room names are cut to one line with an ellipsis, so the name never adds lines
            // to the card.
            Text(shortcut.category.label[lang], style = MaterialTheme.typography.titleSmall, color = colors.inkPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(shortcut.countLabel[lang], style = MaterialTheme.typography.labelSmall, color = colors.inkSecondary)
        }
    }
}

/** Body of a curated collection card: its picture, title, subtitle and piece count. */
@Composable
internal fun ShowroomCollectionCardContent(colors: DarExtendedColors, collection: CuratedCollection, lang: AppLanguage) {
    Column {
        // Unlike the room card, the picture is described by the collection title in the current
        // language.
        DarMediaFrame(
            imageRes = collection.imageRes,
            contentDescription = collection.title[lang],
            ratio = DarImageRatio.EDITORIAL_5_4,
            modifier = Modifier.fillMaxWidth(),
        )
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(collection.title[lang], style = MaterialTheme.typography.titleMedium, color = colors.inkPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(collection.subtitle[lang], style = MaterialTheme.typography.bodySmall, color = colors.inkSecondary, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // The count label comes ready-made from the collection, not counted from the catalog
            // as the room shortcuts are.
            Text(collection.pieceCountLabel[lang], style = MaterialTheme.typography.labelSmall, color = colors.forestPrimary)
        }
    }
}
