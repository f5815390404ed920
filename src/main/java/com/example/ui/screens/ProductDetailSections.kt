package com.example.ui.screens

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.model.ProductGalleryAngle
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

// A quiet adaptive image gallery: large centerpiece, thumbnail rail, and minimal metadata caption.
@Composable
fun ProductImageGallery(
    piece: FurniturePiece,
    angles: List<ProductGalleryAngle>,
    language: AppLanguage,
    isWishlisted: Boolean,
    onBack: () -> Unit,
    onToggleWishlist: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.darColors
    val metrics = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    // The page count is never below 1, so the pager always has page 0 even with no angles; the
    // lambda lets the count follow a changed list.
    val pagerState = rememberPagerState(pageCount = { angles.size.coerceAtLeast(1) })
    val scope = rememberCoroutineScope()
    // The MutableState object is kept so it can be handed to renderGalleryBox, while the delegate
    // below reads and writes the same state.
    val lightboxState = remember { mutableStateOf(false) }
    var lightboxOpen by lightboxState
    val heartTint = animateColorAsState(
        targetValue = when (isWishlisted) {
  true -> colors.accentTerracotta
  false -> colors.inkPrimary
},
        animationSpec = tween(180),
        label = "detailHeartTint",
    )
    // A damping ratio below 1 lets the heart overshoot past 1.1 (10% larger) before settling, a
    // short bounce when wishlisted.
    val heartScale = animateFloatAsState(
        targetValue = when (isWishlisted) {
  true -> 1.1f
  false -> 1f
},
        animationSpec = spring(dampingRatio = 0.65f, stiffness = 1500f),
        label = "detailHeartScale",
    )

    // The lightbox opens only when there is at least one angle, and it starts on the angle the
    // pager is showing.
    if (lightboxOpen && angles.isNotEmpty()) {
        GalleryLightboxDialog(
            piece = piece,
            angles = angles,
            initialIndex = pagerState.currentPage,
            language = language,
            onDismiss = { lightboxOpen = false },
        )
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.canvas),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.surfaceRecessed),
            contentAlignment = Alignment.Center,
        ) {
            // Tint and scale are passed as State objects, so the animated values are read inside
            // the helper.
            renderGalleryBox(
                metrics,
                pagerState,
                angles,
                piece,
                language,
                haptics,
                lightboxState,
                onBack,
                colors,
                onToggleWishlist,
                isWishlisted,
                heartTint,
                heartScale,
            )
        }
        HorizontalDivider(
            thickness = DarBorders.rule,
            color = colors.sandHairline,
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.surfaceElevated),
            contentAlignment = Alignment.Center,
        ) {
            // The width is capped at showcaseMaxWidth and fills up to it; the surrounding Box
            // centers it on wider screens.
            Column(
                modifier = Modifier
                    .widthIn(max = metrics.showcaseMaxWidth)
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                LazyRow(
                    contentPadding = PaddingValues(horizontal = metrics.screenHorizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The LazyRow scope is passed on so the helper can add thumbnail items to this
                    // row.
                    renderGalleryRow(angles, piece, pagerState, colors, haptics, scope, language, this@LazyRow)
                }
                // Minimal caption of the current angle
                if (angles.isNotEmpty()) {
                    // This guard is needed because the pager keeps page 0 when the list is empty,
                    // so currentPage alone does not prove an angle exists.
                    Text(
                        text = angles[pagerState.currentPage].caption[language],
                        color = colors.inkSecondary,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(horizontal = metrics.screenHorizontalPadding)
                    )
                }
            }
        }
        HorizontalDivider(
            thickness = DarBorders.rule,
            color = colors.sandHairline,
        )
    }
}
