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

// Lazy row of gallery thumbnails, keyed by piece, image and position.
private fun LazyListScope.productImageGalleryItems(
    gallery: List<ProductGalleryAngle>,
    piece: FurniturePiece,
    pagerState: PagerState,
    colors: DarExtendedColors,
    haptics: DarHaptics,
    scope: CoroutineScope,
    language: AppLanguage
) {
    itemsIndexed(
        items = gallery,
        key = { index, angle -> "${piece.id}_${angle.imageRes}_$index" },
        itemContent = productImageGalleryItemContent(gallery, pagerState, colors, haptics, scope, language)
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
    val digitalZoom by animateFloatAsState(
        targetValue = angle.zoomScale,
        animationSpec = tween(
            durationMillis = 190,
            easing = DarMotion.decelerateEasing
        ),
        label = "angleZoom"
    )
    val canvasShape = RoundedCornerShape(0.dp)
    val clipped = modifier.clip(canvasShape)
    BoxWithConstraints(modifier = clipped) {
        // Previews paint the resource directly, without the async loader or the shimmer.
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
                        // The bias is a fraction of the layer size, so 0.1 on a 400 px-wide layer
                        // shifts it 40 px.
                        translationX = size.width * angle.focalBiasX
                        translationY = size.height * angle.focalBiasY
                    }
            )
        } else {
            // Zoom is floored at 1 so the decode is never smaller than the layout. Decoding at the
            // zoomed size keeps the scaled-up layer sharp. For example, a width of 1080 at zoom
            // 1.5 gives 1620, which is then clamped to 1440 by requestSize.
            val zoom = angle.zoomScale.coerceAtLeast(1f)
            val wPx = if (constraints.hasBoundedWidth) {
                (constraints.maxWidth * zoom).roundToInt().coerceIn(160, requestSize)
            } else {
                requestSize
            }
            // With unbounded height, the height falls back to 4:3 of the width, so a width of 1440
            // gives 1080. Both sides stay within 160..requestSize.
            val hPx = if (constraints.hasBoundedHeight) {
                (constraints.maxHeight * zoom).roundToInt().coerceIn(160, requestSize)
            } else {
                (wPx * 0.75f).roundToInt().coerceIn(160, requestSize)
            }
            val imageLoader = remember(context) { DarImageLoader.get(context) }
            val cacheKey = angle.imageRes
            // The request is rebuilt only when the context, the image or the target pixel size
            // changes.
            val request = remember(context, cacheKey, wPx, hPx) {
                ImageRequest.Builder(context)
                    .data(angle.imageRes)
                    .size(Size(wPx, hPx))
                    .crossfade(180)
                    .build()
            }
            // This is keyed on the image, so switching angles shows the shimmer again. onError
            // also sets it, so a failed load does not shimmer forever.
            var loaded by remember(cacheKey) { mutableStateOf(false) }
            if (!loaded) {
                Box(Modifier.fillMaxSize().darShimmer(active = true))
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
