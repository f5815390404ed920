package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ZoomOutMap
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.model.ProductGalleryAngle
import com.example.ui.designsystem.DarHaptics
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.formatCount
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius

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
    // The tablet check runs first, so a device that matches both flags gets 460dp. Devices that
    // match neither get 390dp.
    val imageHeight = when {
        metrics.isTabletOrWide -> 460.dp
        metrics.isNarrowPhone -> 340.dp
        else -> 390.dp
    }
    // widthIn is applied before fillMaxWidth, so the hero fills the available width but never
    // grows past showcaseMaxWidth.
    Box(
        modifier = Modifier
            .widthIn(max = metrics.showcaseMaxWidth)
            .fillMaxWidth()
            .height(imageHeight),
    ) {
        // The pager is the first child of the Box, so the control row and caption below it draw on
        // top. Taps on those buttons reach them instead of the image's click handler.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .testTag("product_gallery_pager"),
        ) { page ->
            val angle = galleryAngles[page]
            // The accessibility label joins the piece title and the angle label, for example "Sofa
            // — Side view". Each page is announced with its angle, not only the product.
            val semantics = "${piece.title.get(language)} — ${angle.angleLabel.get(language)}"
            AngleImageCanvas(
                angle,
                semantics,
                1440,
                Modifier
                    .fillMaxSize()
                    .clickable {
                        // The image tap and the zoom button both only set the flag to true.
                        // Resetting it is left to whoever reads galleryOpenState.
                        haptics.tap()
                        galleryOpenState.value = true
                    },
            )
        }

        // statusBarsPadding keeps the overlay buttons out of the status bar inset when the hero
        // sits under it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = metrics.screenHorizontalPadding, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // minimumInteractiveComponentSize keeps the touch target at Material's minimum, even
            // though the visible badge is only 40dp.
            IconButton(
                onClick = {
                    haptics.tap()
                    onBack()
                },
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .testTag("detail_back_button"),
            ) {
                // The nearly opaque backing and hairline border keep the icon visible against any
                // gallery image.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(DarRadius.control))
                        .background(colors.surfaceElevated.copy(alpha = 0.94f))
                        .border(DarBorders.hairline, colors.sandHairline, RoundedCornerShape(DarRadius.control)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = DarIcons.arrowBack,
                        contentDescription = if (language == AppLanguage.AR) "رجوع" else "Back",
                        modifier = Modifier.size(DarIconSpec.sizeStandard),
                        tint = colors.inkPrimary,
                    )
                }
            }

            // Zoom and wishlist are grouped so SpaceBetween pushes them to the trailing edge, with
            // back at the leading edge. In Arabic, Compose mirrors this Row with the layout
            // direction.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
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
                            .border(DarBorders.hairline, colors.sandHairline, RoundedCornerShape(DarRadius.control)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.ZoomOutMap,
                            contentDescription = if (language == AppLanguage.AR) "تكبير المعرض" else "Expand gallery",
                            modifier = Modifier.size(DarIconSpec.sizeInline),
                            tint = colors.inkPrimary,
                        )
                    }
                }

                // The wishlist toggle uses the confirm haptic, while navigation and zoom use tap.
                // The content description stays "Save piece" in both states, so the selected
                // semantics is what tells accessibility services whether the piece is saved.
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
                            .border(DarBorders.hairline, colors.sandHairline, RoundedCornerShape(DarRadius.control)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Tint and scale come from caller-owned states, not from isWishlisted.
                        // Only the icon choice follows isWishlisted directly.
                        Icon(
                            imageVector = if (isWishlisted) DarIcons.heartFilled else DarIcons.heartOutline,
                            contentDescription = if (language == AppLanguage.AR) "حفظ في المفضلة" else "Save piece",
                            modifier = Modifier
                                .size(DarIconSpec.sizeStandard)
                                .scale(overlayIconScaleState.value),
                            tint = overlayIconTintState.value,
                        )
                    }
                }
            }
        }

        if (galleryAngles.isNotEmpty()) {
            // The pager's page count must equal galleryAngles.size. The isNotEmpty guard covers
            // only the empty list; any other mismatch makes this lookup go out of range.
            val currentAngle = galleryAngles[pagerState.currentPage]
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = metrics.screenHorizontalPadding, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The angle caption follows pagerState.currentPage, so it changes as the visible
                // page changes. Long labels are cut to one line with an ellipsis.
                Surface(
                    shape = RoundedCornerShape(DarRadius.control),
                    color = DarPalette.deepForest.copy(alpha = 0.86f),
                    border = BorderStroke(DarBorders.rule, DarPalette.sand.copy(alpha = 0.45f)),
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
                    border = BorderStroke(DarBorders.rule, colors.sandHairline),
                ) {
                    // Shows a 1-based position. currentPage is 0-based, so page 0 of 4 angles
                    // reads "1 / 4". Both numbers go through formatCount so they follow the
                    // selected language.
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
