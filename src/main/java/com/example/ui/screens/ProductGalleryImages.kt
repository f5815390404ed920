/*
 * Renders a furniture piece's gallery images in three ways: as thumbnail items in a lazy list, as
 * a single zoomable angle frame, and as a full-screen paging dialog. The lazy-list builder and the
 * dialog both pass their per-angle data on to other code; the dialog draws each page through
 * AngleImageCanvas. The canvas animates toward whatever zoomScale it receives, so the dialog
 * switches zoom by passing a scaled copy of the angle. Outside previews, the canvas loads the
 * drawable through the shared Coil loader at a pixel size worked out from its layout bounds and
 * zoom.
 */
package com.example.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Size
import com.example.domain.CatalogQueryEngine
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.model.ProductGalleryAngle
import com.example.ui.designsystem.DarHaptics
import com.example.ui.designsystem.DarImageLoader
import com.example.ui.designsystem.DarMotion
import com.example.ui.designsystem.darShimmer
import com.example.ui.theme.DarExtendedColors
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.ui.designsystem.formatCount
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarPalette

// Lazy row of gallery thumbnails, keyed by piece, image and position.
internal fun LazyListScope.productImageGalleryItems(
    gallery: List<ProductGalleryAngle>,
    piece: FurniturePiece,
    pagerState: PagerState,
    colors: DarExtendedColors,
    haptics: DarHaptics,
    scope: CoroutineScope,
    language: AppLanguage
) {
    // Each key joins the piece id, image resource and position, so the same resource appearing
    // twice in one gallery still gets two distinct keys. Each thumbnail gets the whole gallery,
    // the shared pager state and its own index.
    itemsIndexed(
        items = gallery,
        key = { index, angle -> "${piece.id}_${angle.imageRes}_$index" },
        itemContent = { index, _ ->
            ProductImageGalleryThumbnail(gallery, pagerState, colors, haptics, scope, language)(this, index)
        }
    )
}

/** Single angle frame; `zoomScale` is applied as digital zoom. */
@Composable
fun AngleImageCanvas(
    angle: ProductGalleryAngle,
    contentDescription: String,
    requestSize: Int = 1440,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val isInspecting = LocalInspectionMode.current
    // The scale eases over 190 ms toward the new zoomScale instead of jumping, which is what makes
    // the dialog's tap-to-zoom look animated.
    val digitalZoom by animateFloatAsState(
        targetValue = angle.zoomScale,
        animationSpec = tween(
            durationMillis = 190,
            easing = DarMotion.DecelerateEasing
        ),
        label = "angleZoom"
    )
    // The corner radius is zero, but clipping is still needed: graphicsLayer scaling and
    // translation would otherwise draw the enlarged image outside the frame.
    val canvasShape = RoundedCornerShape(0.dp)
    val clipped = modifier.clip(canvasShape)
    BoxWithConstraints(modifier = clipped) {
        // Preview and inspection mode draws the resource directly, with the same zoom and bias but
        // no loader, request or shimmer.
        if (isInspecting) {
            Image(
                painter = painterResource(angle.imageRes),
                contentDescription = contentDescription,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        scaleX = digitalZoom
                        scaleY = digitalZoom
                        // Focal bias is a fraction of the layer size, so focalBiasX 0.1 on a 400
                        // px wide layer shifts the image 40 px to the right.
                        translationX = size.width * angle.focalBiasX
                        translationY = size.height * angle.focalBiasY
                    }
            )
        } else {
            // Zoom is floored at 1 so the decoded image is never smaller than the frame, even when
            // zoomScale is below 1.
            val zoom = angle.zoomScale.coerceAtLeast(1f)
            // The bounded width is multiplied by zoom and clamped to 160..requestSize. For
            // example, 1080 px at zoom 1.45 gives 1566, which becomes 1440 with the default
            // requestSize but stays 1566 with the dialog's 2048.
            val wPx = if (constraints.hasBoundedWidth) {
                (constraints.maxWidth * zoom).roundToInt().coerceIn(160, requestSize)
            } else {
                requestSize
            }
            // With no height bound, the height falls back to three quarters of the width, a 4:3
            // frame; for example, wPx 1440 gives 1080.
            val hPx = if (constraints.hasBoundedHeight) {
                (constraints.maxHeight * zoom).roundToInt().coerceIn(160, requestSize)
            } else {
                (wPx * 0.75f).roundToInt().coerceIn(160, requestSize)
            }
            // The loader is looked up once per context instead of on every recomposition.
            val imageLoader = remember(context) { DarImageLoader.get(context) }
            val cacheKey = angle.imageRes
            // The request is rebuilt whenever the target pixel size changes, so zooming in the
            // dialog asks Coil for a larger decode.
            val request = remember(context, cacheKey, wPx, hPx) {
                ImageRequest.Builder(context)
                    .data(angle.imageRes)
                    .size(Size(wPx, hPx))
                    .crossfade(180)
                    .build()
            }
            // The loaded flag resets only when the image resource changes, so a size change alone
            // does not bring the shimmer back.
            var loaded by remember(cacheKey) { mutableStateOf(false) }
            if (!loaded) {
                // The shimmer is emitted before AsyncImage, so it sits underneath it in the Box
                // and is covered once the image draws.
                Box(Modifier.fillMaxSize().darShimmer(enabled = true))
            }
            AsyncImage(
                model = request,
                contentDescription = contentDescription,
                imageLoader = imageLoader,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        scaleX = digitalZoom
                        scaleY = digitalZoom
                        translationX = size.width * angle.focalBiasX
                        translationY = size.height * angle.focalBiasY
                    },
                onSuccess = { loaded = true },
                onError = { loaded = true }
            )
        }
    }
}

// Full-screen gallery of a piece's angles; tapping an image toggles a detail zoom.
@Composable
fun GalleryLightboxDialog(
    piece: FurniturePiece,
    language: AppLanguage,
    onClose: () -> Unit,
    initialIndex: Int = 0,
) {
    // The angle list is recomputed on every recomposition, and the pager's page count lambda reads
    // it.
    val angles = CatalogQueryEngine.galleryAnglesFor(piece)
    // Clamp the requested start page into the valid range (0 when the list is empty)
    val startPage = initialIndex.coerceIn(0, (angles.size - 1).coerceAtLeast(0))
    // The pager starts at the clamped page; pageCount is read lazily from the current angle list.
    val pagerState = rememberPagerState(initialPage = startPage, pageCount = { angles.size })
    // A single zoom flag is shared by all pages, so a zoomed state stays on while swiping to
    // another angle.
    val zoomed = remember { mutableStateOf(false) }
    val haptics = rememberDarHaptics()

    // Turning off the platform width and system-window fitting lets the dialog cover the whole
    // screen, including behind the system bars.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(DarPalette.deepForestDark)
        ) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                val angle = angles[page]
                // The whole page area, not just the image, takes the tap that fires a haptic and
                // flips the zoom flag.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable {
                            haptics.tap()
                            zoomed.value = !zoomed.value
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // When zoomed, the angle is passed with 1.45 times its own scale, so zoomScale
                    // 1.2 becomes 1.74. The canvas then animates toward that value and requests up
                    // to 2048 px.
                    AngleImageCanvas(
                        angle = angle.copy(
                            zoomScale = if (zoomed.value) angle.zoomScale * 1.45f else angle.zoomScale
                        ),
                        contentDescription = angle.angleLabel.get(language),
                        requestSize = 2048,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(4f / 3f)
                    )
                }
            }

            // The header is declared after the pager, so it draws on top of the images.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weighted column takes the leftover width, so a long title ellipsizes instead
                // of pushing the close button off screen.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        piece.title.get(language),
                        color = DarPalette.warmIvory,
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The subtitle shows the label of whichever page the pager currently rests on.
                    Text(
                        angles[pagerState.currentPage].angleLabel.get(language),
                        color = DarPalette.sand,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                // The close button plays the tap haptic before calling onClose, the same callback
                // used for dialog dismissal.
                IconButton(
                    onClick = {
                        haptics.tap()
                        onClose()
                    },
                    modifier = Modifier.minimumInteractiveComponentSize()
                ) {
                    // The close icon's accessibility label switches with the language: Arabic for
                    // AR, English otherwise.
                    Icon(
                        Icons.Outlined.Close,
                        contentDescription = if (language == AppLanguage.AR) "إغلاق" else "Close gallery",
                        tint = DarPalette.warmIvory
                    )
                }
            }

            // The page counter is 1-based, so currentPage 2 of 5 angles reads 3 / 5. The Arabic
            // branch formats both numbers with formatCount, while the English branch prints them
            // as plain integers.
            Text(
                text = if (language == AppLanguage.AR) {
                    "اضغط على الصورة للتكبير (${formatCount(pagerState.currentPage + 1, language)}/${formatCount(angles.size, language)})"
                } else {
                    "Tap image to toggle detail zoom · ${pagerState.currentPage + 1} / ${angles.size}"
                },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 28.dp),
                color = DarPalette.sand,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
