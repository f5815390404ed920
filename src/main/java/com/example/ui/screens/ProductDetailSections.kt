/*
 * Builds the sections of a product detail screen: an image gallery, an AR preview entry card, a
 * specifications card, delivery and returns cards, and a row of related products.
 * ProductImageGallery creates one PagerState and one open/closed flag for the fullscreen gallery.
 * It shares both with the hero content, which swipes pages and sets the flag, and with the
 * thumbnail helper. The lightbox dialog starts at the pager's current page. The specifications
 * content chooses which tiles to show based on which optional measurements the piece has. Every
 * text picks its Arabic string when the language is AR and its English string for any other
 * language.
 */
package com.example.ui.screens

import com.example.ui.designsystem.DarCard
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
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ZoomOutMap
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import com.example.ui.designsystem.DarHaptics
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.formatCount
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.material.icons.outlined.ViewInAr
import com.example.ui.designsystem.formatSpatialEnvelopeMeters
import com.example.ui.theme.DarElevation
import com.example.ui.designsystem.DarDimensionsDiagram
import com.example.model.BoundingBoxMeters
import com.example.model.DimensionsCm
import com.example.model.SpatialModelSpec
import com.example.ui.designsystem.formatCm
import com.example.ui.designsystem.formatDecimal
import com.example.ui.designsystem.formatDimensionsCm
import com.example.ui.designsystem.formatWeightKg
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material.icons.automirrored.outlined.AssignmentReturn
import androidx.compose.material.icons.outlined.LocalShipping
import com.example.model.AvailabilityStatus
import com.example.model.SaudiCity
import com.example.ui.designsystem.formatDaysDuration
import androidx.compose.foundation.layout.Spacer
import com.example.ui.designsystem.DarSectionHeader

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
    // Theme colors, adaptive metrics and haptics are read once here and passed down, so the child
    // composables do not look them up again.
    val colors = MaterialTheme.darColors
    val metrics = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    // The page count is a lambda that the pager reads, and it never falls below 1. For example,
    // four angles give four pages and an empty list still gives one page.
    val pagerState = rememberPagerState(pageCount = { angles.size.coerceAtLeast(1) })
    // This scope is cancelled when the gallery leaves composition. It is handed to the thumbnail
    // helper so that work started there ends with the gallery.
    val scope = rememberCoroutineScope()
    // The MutableState object is kept so it can be handed to ProductImageGalleryContent, while the delegate
    // below reads and writes the same state.
    val lightboxState = remember { mutableStateOf(false) }
    var lightboxOpen by lightboxState
    // The State object itself is passed to the hero content rather than its value, so the animated
    // tint is read where the heart icon is drawn. The tint moves over 180 ms to terracotta when
    // the piece is saved and back to primary ink when it is not.
    val heartTint = animateColorAsState(
        targetValue = when (isWishlisted) {
  true -> colors.accentTerracotta
  false -> colors.inkPrimary
},
        animationSpec = tween(180),
        label = "detailHeartTint",
    )
    // The heart grows to 1.1× when saved and returns to 1×. A damping ratio below 1 lets the
    // spring overshoot slightly before it settles. Like the tint, the State is read inside the
    // hero content.
    val heartScale = animateFloatAsState(
        targetValue = when (isWishlisted) {
  true -> 1.1f
  false -> 1f
},
        animationSpec = spring(dampingRatio = 0.65f, stiffness = 1500f),
        label = "detailHeartScale",
    )

    // The dialog exists only while the shared flag is true and there is at least one angle to
    // show. It opens at whatever page the pager is on at that moment. Its onClose clears the flag,
    // which removes the dialog on the next composition. Because a Dialog gets its own window,
    // placing it before the Column does not change the layout.
    if (lightboxOpen && angles.isNotEmpty()) {
        GalleryLightboxDialog(
            piece = piece,
            initialIndex = pagerState.currentPage,
            language = language,
            onClose = { lightboxOpen = false },
        )
    }

    // From top to bottom the Column stacks the hero pager, a hairline divider, the thumbnail strip
    // with its caption, and a closing divider.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.canvas),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // BoxWithConstraints is required here because ProductImageGalleryContent is declared as an
        // extension on BoxWithConstraintsScope and can only be called inside one.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.surfaceRecessed),
            contentAlignment = Alignment.Center,
        ) {
            // The hero receives the MutableState rather than a callback, so its taps open the
            // lightbox by writing lightboxState.value = true directly.
            ProductImageGalleryContent(
                metrics = metrics,
                pagerState = pagerState,
                galleryAngles = angles,
                piece = piece,
                language = language,
                haptics = haptics,
                galleryOpenState = lightboxState,
                onBack = onBack,
                colors = colors,
                onToggleWishlist = onToggleWishlist,
                isWishlisted = isWishlisted,
                overlayIconTintState = heartTint,
                overlayIconScaleState = heartScale,
            )
        }
        HorizontalDivider(
            thickness = DarBorders.Rule,
            color = colors.sandHairline,
        )
        // The outer Box paints the elevated background across the full width. The inner Column is
        // capped at showcaseMaxWidth, so on wide screens the strip is centred while its background
        // still spans the screen.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.surfaceElevated),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier
                    .widthIn(max = metrics.showcaseMaxWidth)
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The horizontal content padding insets the first and last thumbnails, yet the
                // items can still scroll under the screen edges.
                LazyRow(
                    contentPadding = PaddingValues(horizontal = metrics.screenHorizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The helper adds the thumbnail items to this row.
                    productImageGalleryItems(angles, piece, pagerState, colors, haptics, scope, language)
                }
                // Minimal caption of the current angle
                if (angles.isNotEmpty()) {
                    // The caption follows pagerState.currentPage. For example, when the pager
                    // rests on index 2 of three angles, the text is angles[2].caption in the
                    // chosen language, cut to one line with an ellipsis.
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
        // A second hairline closes the gallery block, matching the divider above the thumbnail
        // strip.
        HorizontalDivider(
            thickness = DarBorders.Rule,
            color = colors.sandHairline,
        )
    }
}

// Gallery hero: swipeable angle images with overlay controls and a page caption.
// Tapping an image or the zoom button opens the fullscreen gallery via galleryOpenState.
@Composable
private fun BoxWithConstraintsScope.ProductImageGalleryContent(
    metrics: DarAdaptiveMetrics,
    pagerState: PagerState,
    piece: FurniturePiece,
    galleryAngles: List<ProductGalleryAngle>,
    language: AppLanguage,
    haptics: DarHaptics,
    galleryOpenState: MutableState<Boolean>,
    onBack: () -> Unit,
    isWishlisted: Boolean,
    onToggleWishlist: () -> Unit,
    colors: DarExtendedColors,
    overlayIconTintState: State<Color>,
    overlayIconScaleState: State<Float>,
) {
    // Tablet or wide is checked first, so a layout flagged both wide and narrow still gets 460 dp.
    // A narrow phone gets 340 dp and every other size gets 390 dp.
    val imageHeight = when {
        metrics.isTabletOrWide -> 460.dp
        metrics.isNarrowPhone -> 340.dp
        else -> 390.dp
    }
    // Children of this Box are drawn in order, so the top controls and the bottom captions sit on
    // top of the pager images.
    Box(
        modifier = Modifier
            .widthIn(max = metrics.showcaseMaxWidth)
            .fillMaxWidth()
            .height(imageHeight),
    ) {
        // Each page shows the angle at the same index. Swiping changes currentPage, which the
        // caption, the counter and the lightbox's starting index all read.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .testTag("product_gallery_pager"),
        ) { page ->
            val angle = galleryAngles[page]
            // The accessible description joins the piece title and the angle label with a dash, in
            // the chosen language. It is passed to AngleImageCanvas as its second positional
            // argument.
            val semantics = "${piece.title.get(language)} — ${angle.angleLabel.get(language)}"
            // A tap on any page plays a tap haptic and then sets the shared flag. This has the
            // same effect as the zoom button.
            AngleImageCanvas(
                angle,
                semantics,
                1440,
                Modifier
                    .fillMaxSize()
                    .clickable {
                        haptics.tap()
                        galleryOpenState.value = true
                    },
            )
        }

        // The hero reaches the top of the screen, so statusBarsPadding keeps these controls below
        // the status bar. SpaceBetween pushes the back button to the start edge and the action
        // group to the end edge, and these edges swap in a right-to-left layout.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = metrics.screenHorizontalPadding, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The visible chip is 40 dp, but minimumInteractiveComponentSize keeps the touch
            // target at the Material minimum.
            IconButton(
                onClick = {
                    haptics.tap()
                    onBack()
                },
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .testTag("detail_back_button"),
            ) {
                // The chip background is 94% opaque, so the icon stays readable over any image
                // behind it. The same chip styling is repeated for all three controls.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(DarRadius.control))
                        .background(colors.surfaceElevated.copy(alpha = 0.94f))
                        .border(DarBorders.Hairline, colors.sandHairline, RoundedCornerShape(DarRadius.control)),
                    contentAlignment = Alignment.Center,
                ) {
                    // The content description is Arabic only for AR and English for any other
                    // language.
                    Icon(
                        imageVector = DarIcons.ArrowBack,
                        contentDescription = if (language == AppLanguage.AR) "رجوع" else "Back",
                        modifier = Modifier.size(DarIconSpec.SizeStandard),
                        tint = colors.inkPrimary,
                    )
                }
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The zoom button writes the same shared flag as tapping an image. Both paths open
                // the lightbox at the current page.
                IconButton(
                    onClick = {
                        haptics.tap()
                        galleryOpenState.value = true
                    },
                    modifier = Modifier
                        .minimumInteractiveComponentSize()
                        .testTag("detail_zoom_gallery_button"),
                ) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(DarRadius.control))
                            .background(colors.surfaceElevated.copy(alpha = 0.94f))
                            .border(DarBorders.Hairline, colors.sandHairline, RoundedCornerShape(DarRadius.control)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.ZoomOutMap,
                            contentDescription = if (language == AppLanguage.AR) "تكبير المعرض" else "Expand gallery",
                            modifier = Modifier.size(DarIconSpec.SizeInline),
                            tint = colors.inkPrimary,
                        )
                    }
                }

                // The wishlist button plays the confirm haptic instead of tap and only calls
                // onToggleWishlist. The heart's look changes when the caller passes a new
                // isWishlisted value. The selected semantics property reports the saved state to
                // accessibility services.
                IconButton(
                    onClick = {
                        haptics.confirm()
                        onToggleWishlist()
                    },
                    modifier = Modifier
                        .minimumInteractiveComponentSize()
                        .semantics { selected = isWishlisted }
                        .testTag("detail_wishlist_button"),
                ) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(DarRadius.control))
                            .background(colors.surfaceElevated.copy(alpha = 0.94f))
                            .border(DarBorders.Hairline, colors.sandHairline, RoundedCornerShape(DarRadius.control)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The filled or outline glyph switches at once. Scale and tint come from
                        // the animated States, so those two animate while the glyph does not.
                        Icon(
                            imageVector = if (isWishlisted) DarIcons.HeartFilled else DarIcons.HeartOutline,
                            contentDescription = if (language == AppLanguage.AR) "حفظ في المفضلة" else "Save piece",
                            modifier = Modifier
                                .size(DarIconSpec.SizeStandard)
                                .scale(overlayIconScaleState.value),
                            tint = overlayIconTintState.value,
                        )
                    }
                }
            }
        }

        // This guard keeps the bottom overlay, which indexes galleryAngles by the current page,
        // from reading an empty list.
        if (galleryAngles.isNotEmpty()) {
            val currentAngle = galleryAngles[pagerState.currentPage]
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = metrics.screenHorizontalPadding, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The angle label chip uses fixed DarPalette colours (deep forest at 86% opacity
                // with ivory text) instead of the colors object passed in.
                Surface(
                    shape = RoundedCornerShape(DarRadius.control),
                    color = DarPalette.deepForest.copy(alpha = 0.86f),
                    border = BorderStroke(DarBorders.Rule, DarPalette.sand.copy(alpha = 0.45f)),
                ) {
                    Text(
                        text = currentAngle.angleLabel.get(language),
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                        style = MaterialTheme.typography.labelSmall,
                        color = DarPalette.warmIvory,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Surface(
                    shape = RoundedCornerShape(DarRadius.sharp),
                    color = colors.surfaceElevated.copy(alpha = 0.92f),
                    border = BorderStroke(DarBorders.Rule, colors.sandHairline),
                ) {
                    // The counter is one-based. For example, page index 0 of five angles reads "1
                    // / 5". Both numbers go through formatCount with the current language.
                    Text(
                        text = "${formatCount(pagerState.currentPage + 1, language)} / ${formatCount(galleryAngles.size, language)}",
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.inkPrimary,
                    )
                }
            }
        }
    }
}

// AR room-preview entry card: a tappable surface with an icon and the room-scale labels.
@Composable
fun ArRoomPreviewEntryCard(
    piece: FurniturePiece,
    language: AppLanguage,
    onOpenArPreview: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Colors and haptics come from the theme and the design system. The spatial model provides
    // both the bounding box and the placement surface for the summary line.
    val colors = MaterialTheme.darColors
    val haptics = rememberDarHaptics()
    val spatial = piece.spatialModel
    val bbox = spatial.boundingBoxMeters

    // The click lambda is remembered and keyed on haptics and the callback, so the same instance
    // is reused across recompositions until either one changes. Each click plays a tap haptic
    // before opening the preview.
    Surface(
        onClick = remember(haptics, onOpenArPreview) {
            {
                haptics.tap()
                onOpenArPreview()
            }
        },
        modifier = modifier
            .fillMaxWidth()
            .minimumInteractiveComponentSize()
            .testTag("open_ar_preview_button"),
        shape = RoundedCornerShape(DarRadius.card),
        color = colors.surfaceElevated,
        border = BorderStroke(
            width = DarBorders.Hairline,
            color = colors.forestPrimary.copy(alpha = 0.35f),
        ),
        shadowElevation = DarElevation.Flat,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A 42 dp rounded sage tile holds the AR glyph at the start of the row.
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(DarRadius.control))
                    .background(colors.sageSoft)
                    .border(
                        DarBorders.Rule,
                        colors.sandHairline,
                        RoundedCornerShape(DarRadius.control),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The icon has no content description because the texts next to it already say
                // what the card does.
                Icon(
                    imageVector = Icons.Outlined.ViewInAr,
                    contentDescription = null,
                    modifier = Modifier.size(DarIconSpec.SizeStandard),
                    tint = colors.forestPrimary,
                )
            }
            // weight(1f) gives the text column all the width left over, so the trailing arrow
            // stays pinned to the end edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = if (language == AppLanguage.AR) {
                        "معاينة الأبعاد والواقع المعزز"
                    } else {
                        "ROOM SCALE & AR READINESS"
                    },
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.forestPrimary,
                )
                Text(
                    text = if (language == AppLanguage.AR) {
                        "فحص مقياس ١:١ ودعم ARCore وتوافق الغرفة"
                    } else {
                        "Inspect 1:1 footprint, orientation & device ARCore status"
                    },
                    style = MaterialTheme.typography.titleSmall,
                    color = colors.inkPrimary,
                )
                // The summary line is the metre envelope from formatSpatialEnvelopeMeters (width,
                // depth, height), then " · ", then the placement surface label. It is cut to one
                // line with an ellipsis.
                Text(
                    text = formatSpatialEnvelopeMeters(
                        bbox.widthMeters,
                        bbox.depthMeters,
                        bbox.heightMeters,
                        language,
                    ) + " · " + spatial.orientation.placementSurface.label.get(language),
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.inkSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Unlike the leading icon, the trailing arrow has a localized description.
            Icon(
                imageVector = DarIcons.ArrowForward,
                contentDescription = if (language == AppLanguage.AR) {
                    "فتح المعاينة المكانية"
                } else {
                    "Open spatial preview"
                },
                modifier = Modifier.size(DarIconSpec.SizeInline),
                tint = colors.forestPrimary,
            )
        }
    }
}

// Dimensions diagram followed by a bordered card with the product's specifications.
@Composable
fun ProductSpecificationsCard(
    piece: FurniturePiece,
    language: AppLanguage,
    onShowAugmentedReality: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The centimetre dimensions feed both the diagram and the tiles. The metre bounding box and
    // the spatial model feed the envelope tile and the provenance row.
    val colors = MaterialTheme.darColors
    val dimCm = piece.dimensions
    val bounds = piece.spatialModel.boundingBoxMeters
    val spatial = piece.spatialModel

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The dimensions diagram sits above the bordered card and outside it, 12 dp apart in the
        // Column.
        DarDimensionsDiagram(
            dimensions = dimCm,
            language = language
        )

        // This Surface supplies the outer border and test tag. The content inside draws its own
        // DarCard.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("product_specs_card"),
            shape = RoundedCornerShape(DarRadius.card),
            color = colors.surfaceElevated,
            shadowElevation = DarElevation.Flat,
            border = BorderStroke(DarBorders.Hairline, colors.sandHairline)
        ) {
            // onShowAugmentedReality becomes the provenance row's click handler. When it is left
            // null, that row is not clickable and has no trailing arrow.
            productSpecificationsCardContent(
                language,
                colors,
                bounds,
                dimCm,
                spatial,
                onProvenanceClick = onShowAugmentedReality
            )
        }
    }
}

/* ═════════════════════════════════════════════════════════════════════════
 * § Product Specifications Card — tile grid + provenance
 * ═════════════════════════════════════════════════════════════════════════ */

@Composable
private fun productSpecificationsCardContent(
    language: AppLanguage,
    colors: DarExtendedColors,
    bbMeters: BoundingBoxMeters,
    dimensionsCm: DimensionsCm,
    spatialModelSpec: SpatialModelSpec,
    modifier: Modifier = Modifier,
    onProvenanceClick: (() -> Unit)? = null,
) {
    // accentStart is set to true on this DarCard, and the card is tagged separately from the outer
    // Surface so tests can find either one.
    DarCard(modifier = modifier.testTag("product_detail_specs"), accentStart = true) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Card title
            Text(
                text =
                    when (language) {
                        // Like every label below, the title uses the Arabic text only for AR and
                        // English for any other language.
                        AppLanguage.AR -> "المواصفات الهندسية وبيانات الأبعاد"
                        else -> "TECHNICAL SPECIFICATIONS & SPATIAL DATA"
                    },
                style = MaterialTheme.typography.labelSmall,
                color = colors.inkSecondary,
            )

            // Metrics Grid Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The Dimensions tile is always shown. It passes width, depth and height in that
                // order, and weight(1f) shares the row with any second tile.
                SpecTile(
                    label =
                        when (language) {
                            AppLanguage.AR -> "الأبعاد الكلية"
                            else -> "Dimensions"
                        },
                    value = formatDimensionsCm(dimensionsCm.width, dimensionsCm.depth, dimensionsCm.height, language),
                    modifier = Modifier.weight(1f),
                )
                // The second tile in this row prefers weight and falls back to seat height. If
                // neither exists, the Dimensions tile fills the row alone.
                if (dimensionsCm.weightKg != null) {
                    SpecTile(
                        label =
                            when (language) {
                                AppLanguage.AR -> "الوزن الصافي"
                                else -> "Net Weight"
                            },
                        value = formatWeightKg(dimensionsCm.weightKg, language),
                        modifier = Modifier.weight(1f),
                    )
                } else if (dimensionsCm.seatHeight != null) {
                    SpecTile(
                        label =
                            when (language) {
                                AppLanguage.AR -> "ارتفاع الجلوس"
                                else -> "Seat Height"
                            },
                        value = formatCm(dimensionsCm.seatHeight, language),
                        modifier = Modifier.weight(1f),
                    )
                }
            }

            // Metric Floor Envelope Row
            val floorEnvelope =
                formatSpatialEnvelopeMeters(
                    bbMeters.widthMeters,
                    bbMeters.depthMeters,
                    bbMeters.heightMeters,
                    language,
                )
            // Seat height has no place in the first row when weight is there too, so that case
            // adds a row with Seat Height and Floor Envelope. Every other case shows one
            // full-width Spatial Envelope tile. For example, weight only gives Dimensions plus
            // Weight, then Spatial Envelope. Seat only gives Dimensions plus Seat Height, then
            // Spatial Envelope. Both give Dimensions plus Weight, then Seat Height plus Floor
            // Envelope.
            if (dimensionsCm.weightKg != null && dimensionsCm.seatHeight != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    SpecTile(
                        label =
                            when (language) {
                                AppLanguage.AR -> "ارتفاع الجلوس"
                                else -> "Seat Height"
                            },
                        value = formatCm(dimensionsCm.seatHeight, language),
                        modifier = Modifier.weight(1f),
                    )
                    SpecTile(
                        label =
                            when (language) {
                                AppLanguage.AR -> "المساحة بالمتر"
                                else -> "Floor Envelope"
                            },
                        value = floorEnvelope,
                        modifier = Modifier.weight(1f),
                    )
                }
            } else {
                SpecTile(
                    label =
                        when (language) {
                            AppLanguage.AR -> "المساحة بالمتر (جاهز للنماذج)"
                            else -> "Spatial Envelope (Meters)"
                        },
                    value = floorEnvelope,
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            // The divider separates the measurement tiles from the 3D model provenance row.
            HorizontalDivider(
                thickness = DarBorders.Rule,
                color = colors.sandHairline,
            )

            // 3D Model Provenance
            val formatsString = spatialModelSpec.supportedFormats.joinToString(" · ") { it.name }
            // Modifier order matters here. clip comes before clickable so the ripple stays inside
            // the rounded shape, and the vertical padding comes after clickable so it counts as
            // part of the tap area. Without a callback, the row only fills the width.
            val clickModifier =
                if (onProvenanceClick != null) {
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(DarRadius.control))
                        .clickable(onClick = onProvenanceClick)
                        .padding(vertical = 4.dp)
                } else {
                    Modifier.fillMaxWidth()
                }

            Row(
                modifier = clickModifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The glyph is decorative, so its description is null. The texts beside it carry
                // the meaning.
                Icon(
                    imageVector = Icons.Outlined.ViewInAr,
                    contentDescription = null,
                    modifier = Modifier.size(DarIconSpec.SizeInline),
                    tint = colors.forestPrimary,
                )
                // The text column takes all width not used by the icon and the optional arrow.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    // The heading lists the supported formats by name, joined with " · ". It then
                    // adds the orientation scale factor, formatted through formatDecimal with the
                    // current language and followed by "×".
                    Text(
                        text =
                            when (language) {
                                AppLanguage.AR ->
                                    "مرجع النموذج ثلاثي الأبعاد ($formatsString · ${formatDecimal(spatialModelSpec.orientation.scaleFactor.toDouble(), 1, language)}×)"
                                else ->
                                    "3D Spatial Reference ($formatsString · ${formatDecimal(spatialModelSpec.orientation.scaleFactor.toDouble(), 1, language)}×)"
                            },
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.inkSecondary,
                    )
                    // The asset reference id is followed by the localized AR readiness label. Up
                    // to two lines are allowed before the text is cut with an ellipsis.
                    Text(
                        text =
                            "${spatialModelSpec.assetReferenceId} · ${spatialModelSpec.arCompatibility.readinessStatus.label[language]}",
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.inkPrimary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The trailing arrow appears only when the row is clickable, matching the modifier
                // chosen above.
                if (onProvenanceClick != null) {
                    Icon(
                        imageVector = DarIcons.ArrowForward,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = colors.forestPrimary,
                    )
                }
            }
        }
    }
}

/** Bordered two-line spec tile: small label over a semibold value. */
@Composable
private fun SpecTile(label: String, value: String, modifier: Modifier = Modifier) {
    // Each tile reads the theme colors itself, so callers pass only the texts and a modifier. The
    // modifier usually carries a weight.
    val dar = MaterialTheme.darColors
    Surface(
        modifier = modifier,
        color = dar.canvas,
        shape = RoundedCornerShape(DarRadius.control),
        border = BorderStroke(DarBorders.Rule, dar.sandHairline),
    ) {
        // Both lines are single-line with an ellipsis, so a long value is cut rather than made
        // taller inside a narrow weighted tile.
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                color = dar.inkSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = value,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                color = dar.inkPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

// Delivery and returns assurance for a piece, laid out as two bordered cards.
@Composable
fun DeliveryAndReturnAssurance(
    piece: FurniturePiece,
    selectedCity: SaudiCity,
    language: AppLanguage,
    modifier: Modifier = Modifier
) {
    // The two cards are independent Surfaces with the same shape, border and elevation, stacked 12
    // dp apart.
    val colors = MaterialTheme.darColors

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Delivery Card
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("product_delivery_card"),
            shape = RoundedCornerShape(DarRadius.card),
            color = colors.surfaceElevated,
            border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
            shadowElevation = DarElevation.Flat
        ) {
            // Top alignment keeps the icon level with the first line of text when the texts wrap.
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Icon(
                    imageVector = Icons.Outlined.LocalShipping,
                    contentDescription = null,
                    modifier = Modifier.size(DarIconSpec.SizeStandard),
                    tint = colors.accentTerracotta
                )
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = if (language == AppLanguage.AR) "التوصيل والتركيب الفاخر" else "SAUDI WHITE-GLOVE DELIVERY",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.accentTerracotta
                    )
                    // The city name and delivery window are read from their ar or en fields
                    // directly, so any language other than AR shows the English values.
                    Text(
                        text = if (language == AppLanguage.AR) "إلى ${selectedCity.name.ar}: ${selectedCity.deliveryWindow.ar}" else "To ${selectedCity.name.en}: ${selectedCity.deliveryWindow.en}",
                        style = MaterialTheme.typography.titleSmall,
                        color = colors.inkPrimary
                    )
                    // The lead time goes through formatDaysDuration with the language. The rest of
                    // the sentence is fixed text and does not depend on the piece.
                    Text(
                        text = if (language == AppLanguage.AR) {
                            "مدة التجهيز المتوقعة: ${formatDaysDuration(piece.leadTimeDays, language)} · توصيل مجاني للطلبات فوق ١٠,٠٠٠ ر.س، مع إدخال القطع وتركيبها وتغليف المواد."
                        } else {
                            "Estimated dispatch in ${formatDaysDuration(piece.leadTimeDays, language)} · Complimentary white-glove placement & packaging removal on orders above SAR 10,000."
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.inkSecondary
                    )
                }
            }
        }

        // Returns Card
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("product_returns_card"),
            shape = RoundedCornerShape(DarRadius.card),
            color = colors.surfaceElevated,
            border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
            shadowElevation = DarElevation.Flat
        ) {
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.AssignmentReturn,
                    contentDescription = null,
                    modifier = Modifier.size(DarIconSpec.SizeStandard),
                    tint = colors.forestPrimary
                )
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = if (language == AppLanguage.AR) "سياسة الاسترجاع والاستبدال" else "RETURNS & ATELIER ASSURANCE",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.inkSecondary
                    )
                    // The headline depends on availability. MADE_TO_ORDER pieces get the 48-hour
                    // inspection line, and every other status gets the 14-day return line.
                    Text(
                        text = if (piece.availability == AvailabilityStatus.MADE_TO_ORDER) {
                            if (language == AppLanguage.AR) "ضمان فحص فوري لمدة ٤٨ ساعة للقطع المفصّلة" else "48-hour on-delivery inspection guarantee"
                        } else {
                            if (language == AppLanguage.AR) "استرجاع مرن خلال ١٤ يوماً مع استلام من المنزل" else "14-day complimentary return & pickup"
                        },
                        style = MaterialTheme.typography.titleSmall,
                        color = colors.inkPrimary
                    )
                    // The warranty paragraph is the same for every piece and city. It changes only
                    // with the language.
                    Text(
                        text = if (language == AppLanguage.AR) {
                            "تشمل كل قطعة ضمان دار الهيكلي لمدة ٥ سنوات ضد عيوب الخشب والتنجيد والحجر، مع تنسيق مجاني للاستلام عند الإرجاع."
                        } else {
                            "Includes Dar's 5-year structural warranty across joinery, stone, and upholstery, with scheduled home pickup across Riyadh, Jeddah & Khobar."
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.inkSecondary
                    )
                }
            }
        }
    }
}

/**
 * Shows a titled horizontal row of related product cards. It returns before reading any theme
 * values or emitting layout when the list is empty.
 */
@Composable
fun RelatedProductsSection(
    relatedPieces: List<FurniturePiece>,
    wishlistIds: Set<String>,
    language: AppLanguage,
    onToggleWishlist: (String) -> Unit,
    onOpenProduct: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Nothing is shown when there are no related pieces.
    if (relatedPieces.isEmpty()) return
    val adaptive = MaterialTheme.darAdaptive
    // Narrow phones get 204 dp cards and every other width gets 224 dp. The width is passed to
    // each card.
    val itemWidth = if (adaptive.isNarrowPhone) 204.dp else 224.dp

    Column(
        modifier = modifier
            .widthIn(max = adaptive.showcaseMaxWidth)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The header is inset by the screen padding, while the row below uses content padding so
        // its cards can scroll to the edges.
        DarSectionHeader(
            eyebrow = if (language == AppLanguage.AR) "تناغم معماري" else "COMPLETE THE SPACE",
            title = if (language == AppLanguage.AR) "قطع مقترحة متناغمة" else "Related Pieces",
            modifier = Modifier.padding(horizontal = adaptive.screenHorizontalPadding)
        )

        // Card spacing follows the adaptive grid spacing, so it matches the grid used elsewhere on
        // the screen.
        LazyRow(
            contentPadding = PaddingValues(horizontal = adaptive.screenHorizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(adaptive.gridSpacing)
        ) {
            // Each item is keyed by the piece id, so item state follows its piece when the list
            // changes order. Lazy-list keys must be unique, so ids must not repeat.
            // RelatedProductCard is called with the whole list and the shared settings, and the
            // function it returns is then called with this item scope and the index.
            items(
                count = relatedPieces.size,
                key = { relatedPieces[it].id },
                contentType = { "related_product_card" }
            ) { idx ->
                RelatedProductCard(
                    items = relatedPieces,
                    language = language,
                    wishlistIds = wishlistIds,
                    onToggleWishlist = onToggleWishlist,
                    onOpenProduct = onOpenProduct,
                    cardWidth = itemWidth,
                )(this, idx)
            }
        }

        // A 6 dp spacer is added after the row, on top of the Column's 14 dp spacing.
        Spacer(Modifier.height(6.dp))
    }
}
