/*
 * Draws the brand mark and its text lockups with Compose. DarAppSymbol paints the mark on a
 * Canvas, sizing every part as a fraction of the canvas size. DarPrimaryLogo and DarStackedLogo
 * place that symbol beside or above localized text, while DarWordmark shows only the text. Each
 * composable maps a DarLogoVariant to palette colours itself. DarAppSymbol and DarPrimaryLogo
 * default the variant from the theme's isDark flag, so they follow the current theme unless a
 * caller passes one. The AR language switches text, font family, weight, size and tracking
 * together, and nothing is kept between compositions.
 */
package com.example.ui.designsystem

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max

import com.example.model.AppLanguage
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarFonts
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darColors

// App symbol: the arch, the threshold line beneath it and the spark, optionally
// framed in a rounded tile. Colours follow the surface variant.
@Composable
fun DarAppSymbol(
    variant: DarLogoVariant = if (MaterialTheme.darColors.isDark) DarLogoVariant.DARK_SURFACE else DarLogoVariant.LIGHT_SURFACE,
    symbolSize: Dp = 32.dp,
    framed: Boolean = false,
    description: String? = null,
    modifier: Modifier = Modifier,
) {
    // The arch colour flips with the surface: deep forest on light surfaces, ivory on dark ones.
    val mark = when (variant) {
        DarLogoVariant.LIGHT_SURFACE -> DarPalette.deepForest
        DarLogoVariant.DARK_SURFACE -> DarPalette.warmIvory
    }
    // On light surfaces the threshold line matches the arch. On dark surfaces it turns sand, so
    // the line reads apart from the ivory arch.
    val line = when (variant) {
        DarLogoVariant.LIGHT_SURFACE -> DarPalette.deepForest
        DarLogoVariant.DARK_SURFACE -> DarPalette.sand
    }
    // Order matters here: clip comes before background so the fill takes the rounded shape, and
    // padding comes last so the inset sits inside the border. At 32dp the inset is 32 × 0.17 =
    // 5.44dp per side, leaving about 21.12dp for the mark.
    val containerModifier = if (framed) {
        modifier
            .size(symbolSize)
            .clip(RoundedCornerShape(DarRadius.control))
            .background(
                when (variant) {
                    // The tile fill is always the opposite tone of the mark drawn on it.
                    DarLogoVariant.LIGHT_SURFACE -> DarPalette.warmIvoryElevated
                    DarLogoVariant.DARK_SURFACE -> DarPalette.deepForest
                }
            )
            .border(
                DarBorders.Hairline,
                when (variant) {
                    DarLogoVariant.LIGHT_SURFACE -> DarPalette.sandHairline
                    // On dark tiles the border is sand at 35% alpha.
                    DarLogoVariant.DARK_SURFACE -> DarPalette.sand.copy(alpha = 0.35f)
                },
                RoundedCornerShape(DarRadius.control)
            )
            .padding(symbolSize * 0.17f)
    } else {
        // Unframed, there is no inset, so the mark spans the whole symbolSize.
        modifier.size(symbolSize)
    }

    // Semantics are added only for a non-null description. Otherwise an empty Modifier is chained,
    // so the symbol exposes no description of its own.
    Box(
        modifier = containerModifier.then(description?.let { Modifier.semantics { contentDescription = it } } ?: Modifier),
        contentAlignment = Alignment.Center
    ) {
        // The Canvas asks for symbolSize, but size() is bounded by the incoming constraints. In
        // framed mode it is therefore drawn in the padded area, and the geometry below scales from
        // the actual w and h.
        Canvas(Modifier.size(symbolSize)) {
            val w = size.width
            val h = size.height
            // One width is shared by the arch and the threshold line, so both strokes match at
            // every size.
            val strokeWidth = max(w * DarMarkGeometry.STROKE, 1.dp.toPx()) // never thinner than 1dp

            // Miter joins with a limit of 4 keep the arch corners sharp. Butt caps end the open
            // legs flush at the path endpoints.
            drawPath(
                path = DarMarkGeometry.archPath(w, h),
                color = mark,
                style = Stroke(width = strokeWidth, miter = 4f, cap = StrokeCap.Butt, join = StrokeJoin.Miter)
            )
            // The line sits at the legs' bottom y, so it meets the arch's feet. Its ends are set
            // as fractions of the width.
            val y = h * DarMarkGeometry.LEG_BOTTOM
            drawLine(
                color = line,
                start = Offset(w * DarMarkGeometry.PLINTH_START, y),
                end = Offset(w * DarMarkGeometry.PLINTH_END, y),
                strokeWidth = strokeWidth,
                cap = StrokeCap.Butt
            )
            // The spark — one small accent.
            drawCircle(color = DarPalette.terracotta, radius = w * DarMarkGeometry.DOT_RADIUS, center = Offset(w * DarMarkGeometry.DOT_X, h * DarMarkGeometry.DOT_Y))
        }
    }
}

// Primary horizontal lockup: mark + hairline + DAR, with the Riyadh line beneath.
@Composable
fun DarPrimaryLogo(
    language: AppLanguage,
    variant: DarLogoVariant = if (MaterialTheme.darColors.isDark) DarLogoVariant.DARK_SURFACE else DarLogoVariant.LIGHT_SURFACE,
    showLocation: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // The colours match DarAppSymbol's arch colours, so the text and the mark agree on either
    // surface.
    val mark = when (variant) {
        DarLogoVariant.LIGHT_SURFACE -> DarPalette.deepForest
        DarLogoVariant.DARK_SURFACE -> DarPalette.warmIvory
    }
    // The muted colour is used only by the location line.
    val muted = when (variant) {
        DarLogoVariant.LIGHT_SURFACE -> DarPalette.deepForestInkMuted
        DarLogoVariant.DARK_SURFACE -> DarPalette.sand
    }
    // The divider is sand, dropped to 45% alpha on dark surfaces.
    val line = when (variant) {
        DarLogoVariant.LIGHT_SURFACE -> DarPalette.sand
        DarLogoVariant.DARK_SURFACE -> DarPalette.sand.copy(alpha = 0.45f)
    }
    // Any language other than AR gets the Latin text, fonts and tracking.
    val arabic = language == AppLanguage.AR

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The symbol is drawn unframed at 26dp, with the same variant so its colours match the
        // text.
        DarAppSymbol(variant = variant, symbolSize = 26.dp, framed = false)
        // A 1dp × 22dp vertical rule separates the mark from the text, with 9dp on each side from
        // spacedBy.
        Box(Modifier.width(1.dp).height(22.dp).background(line))
        // Start alignment keeps the name and the location line flush on the leading edge, which
        // follows layout direction.
        Column(verticalArrangement = Arrangement.spacedBy(1.dp), horizontalAlignment = Alignment.Start) {
            // Arabic primary (Amiri); English primary (Cormorant tracked SemiBold).
            Text(
                text = if (arabic) "دار" else "DAR",
                color = mark,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontFamily = if (arabic) DarFonts.amiri else DarFonts.cormorantGaramond,
                    fontWeight = if (arabic) FontWeight.Normal else FontWeight.SemiBold,
                    fontSize = if (arabic) 23.sp else 21.sp,
                    letterSpacing = if (arabic) 0.sp else 5.2.sp,
                    lineHeight = if (arabic) 30.sp else 24.sp
                )
            )
            // The location line has fixed 8.5sp text. It is tracked 1.7sp only for the Latin text.
            if (showLocation) {
                Text(
                    text = if (arabic) "الرياض · المملكة العربية السعودية" else "RIYADH · SAUDI ARABIA",
                    color = muted,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = 8.5.sp,
                        letterSpacing = if (arabic) 0.sp else 1.7.sp,
                        lineHeight = 12.sp
                    )
                )
            }
        }
    }
}

// Stacked: mark above, wordmark, a short hairline, and the tagline beneath.
@Composable
fun DarStackedLogo(
    variant: DarLogoVariant,
    modifier: Modifier = Modifier,
    language: AppLanguage = AppLanguage.AR,
    showTaglineAr: Boolean = true,
) {
    // The colour mapping matches DarPrimaryLogo's, except that the divider alpha is 0.4 here.
    val mark = when (variant) {
        DarLogoVariant.LIGHT_SURFACE -> DarPalette.deepForest
        DarLogoVariant.DARK_SURFACE -> DarPalette.warmIvory
    }
    val muted = when (variant) {
        DarLogoVariant.LIGHT_SURFACE -> DarPalette.deepForestInkMuted
        DarLogoVariant.DARK_SURFACE -> DarPalette.sand
    }
    val line = when (variant) {
        DarLogoVariant.LIGHT_SURFACE -> DarPalette.sand
        DarLogoVariant.DARK_SURFACE -> DarPalette.sand.copy(alpha = 0.4f)
    }
    // The language defaults to AR, so callers that pass none get the Arabic lockup.
    val arabic = language == AppLanguage.AR
    // Items are centred horizontally with a 10dp gap between each.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This is the larger symbol size, 42dp, used for the stacked layout.
        DarAppSymbol(variant = variant, symbolSize = 42.dp, framed = false)
        Text(
            text = if (arabic) "دار" else "DAR",
            color = mark,
            style = MaterialTheme.typography.headlineMedium.copy(
                fontFamily = if (arabic) DarFonts.amiri else DarFonts.cormorantGaramond,
                fontWeight = if (arabic) FontWeight.Normal else FontWeight.SemiBold,
                fontSize = if (arabic) 34.sp else 22.sp,
                letterSpacing = if (arabic) 0.sp else 7.sp,
                lineHeight = if (arabic) 46.sp else 28.sp
            )
        )
        // A short 26dp horizontal rule separates the name from the tagline.
        Box(Modifier.width(26.dp).height(1.dp).background(line))
        // The flag only decides whether the tagline shows. Its text comes from DarBrand.TAGLINE
        // for the chosen language, so it is not always Arabic.
        if (showTaglineAr) {
            Text(
                text = DarBrand.TAGLINE.get(language),
                color = muted,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

// Minimal wordmark: Cormorant DAR / Amiri دار, no subtitle, no symbol.
@Composable
fun DarWordmark(
    language: AppLanguage,
    variant: DarLogoVariant,
    modifier: Modifier = Modifier,
) {
    // The wordmark uses the same mark colours as the other lockups, with no muted or line colours.
    val mark = when (variant) {
        DarLogoVariant.LIGHT_SURFACE -> DarPalette.deepForest
        DarLogoVariant.DARK_SURFACE -> DarPalette.warmIvory
    }
    // Only AR selects the Arabic text and the Amiri font.
    val arabic = language == AppLanguage.AR
    // The style starts from titleLarge. Unlike the other lockups it keeps titleLarge's line
    // height, and maxLines = 1 stops the wordmark wrapping.
    Text(
        text = if (arabic) "دار" else "DAR",
        color = mark,
        modifier = modifier,
        maxLines = 1,
        style = MaterialTheme.typography.titleLarge.copy(
            fontFamily = if (arabic) DarFonts.amiri else DarFonts.cormorantGaramond,
            fontWeight = if (arabic) FontWeight.Normal else FontWeight.SemiBold,
            fontSize = if (arabic) 24.sp else 18.sp,
            letterSpacing = if (arabic) 0.sp else 4.sp
        )
    )
}
