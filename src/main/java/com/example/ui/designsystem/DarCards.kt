/*
 * Composable card surfaces for the design system: a general card, an image frame, a product tile,
 * an empty-state card, a loading placeholder and a dimensions drawing. Four of them clip to a
 * rounded shape, fill it with the elevated surface colour and draw a hairline border with that
 * same shape, with colours from MaterialTheme.darColors. DarProductCard puts a DarMediaFrame under
 * its badge and heart and may end in a DarOutlinedButton, the empty card may end in a
 * DarPrimaryButton, and the skeleton gets its motion from darShimmer. Text that depends on
 * language uses Arabic strings for AppLanguage.AR and English for any other value.
 */
package com.example.ui.designsystem

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.model.AppLanguage
import com.example.model.DimensionsCm
import com.example.model.FurniturePiece
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darColors

/** Elevated card with a hairline edge; accentStart adds a terracotta rule on the start side. */
@Composable
fun DarCard(
    modifier: Modifier = Modifier,
    accentStart: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    val c = MaterialTheme.darColors
    // One shape goes to both clip and border, so the hairline follows the corners that cut the
    // fill; clip comes before background so the fill is cut too.
    val shape = RoundedCornerShape(DarRadius.card)
    // IntrinsicSize.Min makes the row as tall as its content needs, which gives the accent rule's
    // fillMaxHeight a bounded height to fill.
    Row(
        modifier = modifier
            .clip(shape)
            .background(c.surfaceElevated)
            .border(DarBorders.Rule, c.sandHairline, shape)
            .height(IntrinsicSize.Min),
    ) {
        if (accentStart) {
            // Placed before the column, the 3 dp rule sits on the start side, which is the right
            // edge in a right-to-left layout.
            Box(Modifier.width(3.dp).fillMaxHeight().background(c.accentTerracotta))
        }
        // weight(1f) gives the column all width left after the rule, or the full width without it.
        Column(modifier = Modifier.weight(1f), content = content)
    }
}

/**
 * A drawable at a fixed aspect ratio, loaded through DarImageLoader. decodeSizePx caps the decoded
 * bitmap for small thumbnails; scrim darkens the lower part so light text on top stays legible.
 */
@Composable
fun DarMediaFrame(
    imageRes: Int,
    contentDescription: String?,
    ratio: DarImageRatio,
    scrim: Boolean = false,
    modifier: Modifier = Modifier,
    decodeSizePx: Int? = null,
) {
    val context = LocalContext.current
    // size is set only when decodeSizePx is given, for example 256 for a 256 by 256 pixel target;
    // otherwise the request carries no explicit size.
    val request = ImageRequest.Builder(context)
        .data(imageRes)
        .apply { if (decodeSizePx != null) size(decodeSizePx) }
        .build()
    // aspectRatio derives height from width, so a ratio value of 0.8 at 200 dp wide gives 250 dp
    // tall; the recessed colour shows until an image is drawn.
    Box(modifier = modifier.aspectRatio(ratio.ratio).background(MaterialTheme.darColors.surfaceRecessed)) {
        // Crop covers the whole frame and cuts off what overflows, so no empty bands appear.
        AsyncImage(
            model = request,
            imageLoader = DarImageLoader.get(context),
            contentDescription = contentDescription,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        if (scrim) {
            // Drawn after the image, so it lies on top: transparent down to 45% of the height,
            // then blending to deepForestDark at 72% alpha at the bottom.
            Box(
                Modifier.fillMaxSize().background(
                    Brush.verticalGradient(
                        0.45f to Color.Transparent,
                        1f to DarPalette.deepForestDark.copy(alpha = 0.72f),
                    ),
                ),
            )
        }
    }
}

/**
 * Product tile: image with a wishlist heart, an optional badge (else the piece's editorial tag),
 * title, collection and price, and an optional call to action below.
 */
@Composable
fun DarProductCard(
    piece: FurniturePiece,
    language: AppLanguage,
    isWishlisted: Boolean,
    onToggleWishlist: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    badge: String? = null,
    cameFromAR: Boolean = false,
    ctaLabel: String? = null,
    onAddToBag: (() -> Unit)? = null,
) {
    val c = MaterialTheme.darColors
    val shape = RoundedCornerShape(DarRadius.card)
    // An explicit badge wins over the editorial tag in the current language; when both are null no
    // label is drawn.
    val tag = badge ?: piece.editorialTag?.get(language)
    // clickable follows clip, so the press ripple stays inside the rounded corners; the id in the
    // test tag tells cards apart.
    Column(
        modifier = modifier
            .clip(shape)
            .background(c.surfaceElevated)
            .border(DarBorders.Rule, c.sandHairline, shape)
            .clickable(onClick = onClick)
            .testTag("product_card_${piece.id}"),
    ) {
        Box {
            DarMediaFrame(
                imageRes = piece.imageRes,
                contentDescription = piece.title.get(language),
                ratio = DarImageRatio.PORTRAIT_4_5,
                modifier = Modifier.fillMaxWidth(),
            )
            // The first padding insets the badge 10 dp from the corner, clip and background then
            // form the pill, and the inner padding spaces the text inside it.
            if (tag != null) {
                Text(
                    text = tag,
                    style = MaterialTheme.typography.labelSmall,
                    color = DarPalette.warmIvory,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(10.dp)
                        .clip(RoundedCornerShape(DarRadius.sharp))
                        .background(c.accentTerracotta)
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                )
            }
            // The heart is its own click target; the IconButton takes the tap, so it toggles the
            // wishlist without also running the card's onClick.
            IconButton(
                onClick = onToggleWishlist,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
                    .testTag("wishlist_toggle_${piece.id}"),
            ) {
                Icon(
                    imageVector = if (isWishlisted) DarIcons.HeartFilled else DarIcons.HeartOutline,
                    contentDescription = when {
                        // The description names what a tap will do; both Arabic cases are tested
                        // first, since the plain isWishlisted branch would otherwise catch saved
                        // pieces in Arabic too.
                        language == AppLanguage.AR && isWishlisted -> "إزالة من المحفوظات"
                        language == AppLanguage.AR -> "حفظ القطعة"
                        isWishlisted -> "Remove from saved"
                        else -> "Save piece"
                    },
                    tint = if (isWishlisted) c.accentTerracotta else c.forestPrimary,
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(c.surfaceElevated.copy(alpha = 0.85f))
                        .padding(6.dp)
                        .size(DarIconSpec.SizeStandard),
                )
            }
        }
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Collection is capped at one line and the title below at two, each ending in an
            // ellipsis.
            Text(
                text = piece.collection.get(language),
                style = MaterialTheme.typography.labelSmall,
                color = c.inkSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = piece.title.get(language),
                style = MaterialTheme.typography.headlineSmall,
                color = c.inkPrimary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = formatSar(piece.priceSar, language),
                style = MaterialTheme.typography.titleMedium,
                color = c.forestPrimary,
            )
            if (cameFromAR) {
                Text(
                    text = if (language == AppLanguage.AR) "شوهدت في غرفتك" else "Viewed in your room",
                    style = MaterialTheme.typography.labelSmall,
                    color = c.accentTerracotta,
                )
            }
            // The call to action needs both a label and a callback; either alone draws nothing.
            if (ctaLabel != null && onAddToBag != null) {
                DarOutlinedButton(
                    text = ctaLabel,
                    onClick = onAddToBag,
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    testTag = "product_card_cta_${piece.id}",
                )
            }
        }
    }
}

/**
 * Empty state: an arch-topped card with an overline, a title, a body and an optional action.
 * testTag goes on the action button.
 */
@Composable
fun DarArchitecturalEmptyCard(
    title: String,
    body: String,
    modifier: Modifier = Modifier,
    eyebrow: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    testTag: String? = null,
) {
    val c = MaterialTheme.darColors
    // Uses the feature radius rather than the card radius; padding comes after the border, so the
    // 24 dp inset lies inside the outline.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(DarRadius.feature))
            .background(c.surfaceElevated)
            .border(DarBorders.Rule, c.sandHairline, RoundedCornerShape(DarRadius.feature))
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        DarAppSymbol(symbolSize = 40.dp)
        if (eyebrow != null) {
            Text(text = eyebrow, style = MaterialTheme.typography.labelSmall, color = c.accentTerracotta)
        }
        Text(text = title, style = MaterialTheme.typography.headlineSmall, color = c.inkPrimary)
        Text(text = body, style = MaterialTheme.typography.bodyMedium, color = c.inkSecondary)
        // testTag reaches only this button, so without an action the tag is attached nowhere.
        if (actionLabel != null && onAction != null) {
            DarPrimaryButton(
                text = actionLabel,
                onClick = onAction,
                modifier = Modifier.padding(top = 6.dp),
                testTag = testTag,
            )
        }
    }
}

/** Placeholder card with shimmering lines, shown while cloud data loads. */
@Composable
fun DarSkeletonCard(modifier: Modifier = Modifier) {
    val c = MaterialTheme.darColors
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(DarRadius.card))
            .background(c.surfaceElevated)
            .border(DarBorders.Rule, c.sandHairline, RoundedCornerShape(DarRadius.card))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Three bars at 35%, 80% and 60% of the width, each 12 dp tall; clip precedes darShimmer
        // so the moving gradient stays inside each bar.
        listOf(0.35f, 0.8f, 0.6f).forEach { fraction ->
            Box(
                Modifier
                    .fillMaxWidth(fraction)
                    .height(12.dp)
                    .clip(RoundedCornerShape(DarRadius.sharp))
                    .darShimmer(),
            )
        }
    }
}

/** Line drawing of the piece's bounding box with its width, depth and height beneath. */
@Composable
fun DarDimensionsDiagram(
    dimensions: DimensionsCm,
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    val c = MaterialTheme.darColors
    val ar = language == AppLanguage.AR
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Canvas(Modifier.fillMaxWidth().height(120.dp)) {
            val stroke = Stroke(width = 1.5.dp.toPx())
            // The figure's extent in centimetres: the front face plus half the depth for the
            // receding back face, across and upward; the floor of 1 keeps the division below from
            // going by zero when every dimension is 0.
            val maxSide = maxOf(dimensions.width + dimensions.depth / 2, dimensions.height + dimensions.depth / 2, 1)
            // One scale for both axes, from the canvas's shorter side with a 15% margin. Example:
            // width 200, depth 80, height 90 cm gives maxSide = max(240, 130, 1) = 240; on a 300
            // by 120 pixel canvas, scale = 120 × 0.85 / 240 = 0.425.
            val scale = minOf(size.width, size.height) * 0.85f / maxSide
            val w = dimensions.width * scale
            val h = dimensions.height * scale
            // Depth is drawn at half its scaled length as a diagonal offset; in the example w =
            // 85, h = 38.25 and d = 17 pixels.
            val d = dimensions.depth * scale / 2
            // The figure spans w + d across; in the example left = (300 − 85 − 17) / 2 = 99.
            val left = (size.width - w - d) / 2
            // The figure spans h + d in height and the back face rises d above the front, so the
            // front top moves down by d; in the example top = 32.375 + 17 = 49.375.
            val top = (size.height - h - d) / 2 + d
            drawRect(c.forestPrimary, Offset(left, top), Size(w, h), style = stroke)
            // The back face is the front face moved d right and d up, drawn second, so where they
            // cross its hairline lies on top.
            drawRect(c.sandHairline, Offset(left + d, top - d), Size(w, h), style = stroke)
            // Each front corner joins its matching back corner at offset (+d, −d), closing the box
            // outline.
            listOf(Offset(left, top), Offset(left + w, top), Offset(left, top + h), Offset(left + w, top + h)).forEach {
                drawLine(c.sandTone, it, Offset(it.x + d, it.y - d), strokeWidth = 1.dp.toPx())
            }
        }
        Row(horizontalArrangement = Arrangement.SpaceEvenly, modifier = Modifier.fillMaxWidth()) {
            // Arabic labels are full words, the English ones single letters, each followed by the
            // value from formatCm.
            listOf(
                (if (ar) "العرض" else "W") to dimensions.width,
                (if (ar) "العمق" else "D") to dimensions.depth,
                (if (ar) "الارتفاع" else "H") to dimensions.height,
            ).forEach { (label, cm) ->
                Text(
                    text = "$label ${formatCm(cm, language)}",
                    style = MaterialTheme.typography.labelMedium,
                    color = c.inkSecondary,
                )
            }
        }
    }
}
