/*
 * Renders one product-angle thumbnail for a lazy list slot, where the list index doubles as the
 * pager page index, so `items` and the pager's pages must line up. Selection is derived, not
 * stored: a thumbnail counts as selected when its index equals the pager's current page, which
 * picks the active border, the primary color, the selected semantics flag and a check mark in the
 * description. A tap gives haptic feedback and launches an animated scroll on the supplied
 * coroutine scope, and the styling follows once the pager's current page changes.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.example.model.AppLanguage
import com.example.model.ProductGalleryAngle
import com.example.ui.designsystem.DarHaptics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected

// Small thumbnail button representing a product angle in the gallery.
internal class ProductImageGalleryThumbnail(
    private val items: List<ProductGalleryAngle>,
    private val pagerState: PagerState,
    private val colors: DarExtendedColors,
    private val haptics: DarHaptics,
    private val coroutineScope: CoroutineScope,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // `index` must be valid for `items`, or the lookup throws IndexOutOfBoundsException.
        val itemAngle = items[index]
        // Reading `currentPage` during composition makes each thumbnail recompose when the page
        // changes, so the highlight follows swipes as well as taps.
        val isSelected = pagerState.currentPage == index
        val thumbShape = RoundedCornerShape(DarRadius.control)
        val borderWidth = if (isSelected) {
            DarBorders.Active
        } else {
            DarBorders.Hairline
        }
        val borderColor = if (isSelected) {
            colors.forestPrimary
        } else {
            colors.sandHairline
        }

        // The click lambda launches a coroutine because `animateScrollToPage` suspends and
        // `onClick` cannot.
        Surface(
            onClick = thumbClick(haptics, coroutineScope, pagerState, index),
            modifier = Modifier
                .size(64.dp)
                .semantics(mergeDescendants = false, properties = thumbSemantics(isSelected))
                .testTag("gallery_thumb_$index"),
            shape = thumbShape,
            shadowElevation = DarElevation.Flat,
            border = BorderStroke(width = borderWidth, color = borderColor),
        ) {
            thumbnailContent(itemAngle = itemAngle, language = language, isSelected = isSelected, index = index)
        }
    }
}

/** Tapping a thumbnail scrolls the pager to its angle. */
private fun thumbClick(
    haptics: DarHaptics,
    coroutineScope: CoroutineScope,
    pagerState: PagerState,
    index: Int,
): () -> Unit = {
    haptics.tap()
    coroutineScope.launch { pagerState.animateScrollToPage(index) }
}

/** The selected thumbnail is announced as selected. */
private fun thumbSemantics(isSelected: Boolean): SemanticsPropertyReceiver.() -> Unit = {
    selected = isSelected
}

@Composable
private fun thumbnailContent(itemAngle: ProductGalleryAngle, language: AppLanguage, isSelected: Boolean, index: Int) {
    // Copying with `zoomScale = 1f` shows each thumbnail unzoomed whatever zoom the angle holds.
    // For index 2 with the selected label "Side", the description is "3 · Side ✓".
    AngleImageCanvas(
        angle = itemAngle.copy(zoomScale = 1f),
        contentDescription = "${index + 1} · ${itemAngle.angleLabel[language]}" + if (isSelected) " ✓" else "",
        requestSize = 192,
        modifier = Modifier.fillMaxSize(),
    )
}
