/*
 * Builds a Material 3 Typography that switches fonts, weights, sizes, line heights and tracking
 * between an Arabic set and a Latin set. The display styles also shrink when compactWidth is true.
 * Display and headline roles use the serif family, while title, body and label roles use the sans
 * family. The function keeps no state, so each call returns a new Typography built only from its
 * two flags.
 */
package com.example.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * compactWidth defaults to false, so callers that omit it get the larger display sizes. Only
 * displayLarge and displayMedium read this flag; every other style depends on isArabic alone.
 */
fun createDarTypography(isArabic: Boolean, compactWidth: Boolean = false): Typography {
    val serif = if (isArabic) DarFonts.amiri else DarFonts.cormorantGaramond
    val sans = if (isArabic) DarFonts.tajawal else DarFonts.plusJakartaSans
    // Arabic serif text stays at Normal weight, while Latin serif text uses SemiBold. This applies
    // to every display and headline style.
    val serifWeight = if (isArabic) FontWeight.Normal else FontWeight.SemiBold
    // Latin serif styles get slight negative tracking. When isArabic is true, every style, serif
    // or sans, uses 0.sp letter spacing.
    val serifTracking = if (isArabic) 0.sp else (-0.2).sp
    // headlineSmall is the only serif style that requests the OpenType "tnum" feature for tabular,
    // fixed-width digits. All sans styles except bodyLarge request it too.
    return Typography(
        displayLarge = TextStyle(
            fontFamily = serif,
            fontWeight = serifWeight,
            fontSize = when {
                // The when branches are tested in order, so the combined case must come first. For
                // example, compactWidth=true with isArabic=true stops at 33.sp; if the
                // compactWidth-only branch came first, it would return 34.sp.
                compactWidth && isArabic -> 33.sp
                compactWidth -> 34.sp
                isArabic -> 38.sp
                else -> 42.sp
            },
            lineHeight = when {
                // Arabic line heights are much taller relative to size. Full-width Arabic is 38sp
                // on 58sp and compact Arabic is 33sp on 50sp, while Latin is 42sp on 46sp.
                compactWidth && isArabic -> 50.sp
                compactWidth -> 39.sp
                isArabic -> 58.sp
                else -> 46.sp
            },
            letterSpacing = serifTracking
        ),
        displayMedium = TextStyle(
            fontFamily = serif,
            fontWeight = serifWeight,
            fontSize = when {
                // This uses the same branch order as displayLarge. Sizes run 28, 29, 31 and 33 sp
                // for compact Arabic, compact Latin, full Arabic and full Latin.
                compactWidth && isArabic -> 28.sp
                compactWidth -> 29.sp
                isArabic -> 31.sp
                else -> 33.sp
            },
            lineHeight = when {
                // The line heights pair with the sizes above: 42, 35, 48 and 39 sp, again tallest
                // for Arabic.
                compactWidth && isArabic -> 42.sp
                compactWidth -> 35.sp
                isArabic -> 48.sp
                else -> 39.sp
            },
            letterSpacing = serifTracking
        ),
        headlineLarge = TextStyle(
            fontFamily = serif,
            fontWeight = serifWeight,
            fontSize = if (isArabic) 27.sp else 28.sp,
            lineHeight = if (isArabic) 42.sp else 34.sp,
            letterSpacing = serifTracking
        ),
        headlineMedium = TextStyle(
            fontFamily = serif,
            fontWeight = serifWeight,
            fontSize = if (isArabic) 23.sp else 24.sp,
            lineHeight = if (isArabic) 38.sp else 31.sp,
            letterSpacing = serifTracking
        ),
        headlineSmall = TextStyle(
            fontFamily = serif,
            fontWeight = serifWeight,
            fontSize = if (isArabic) 21.sp else 20.sp,
            lineHeight = if (isArabic) 34.sp else 27.sp,
            letterSpacing = serifTracking,
            fontFeatureSettings = "tnum"
        ),
        titleLarge = TextStyle(
            fontFamily = sans,
            fontWeight = FontWeight.SemiBold,
            fontSize = 18.sp,
            lineHeight = 26.sp,
            letterSpacing = if (isArabic) 0.sp else 0.1.sp,
            fontFeatureSettings = "tnum"
        ),
        titleMedium = TextStyle(
            fontFamily = sans,
            fontWeight = if (isArabic) FontWeight.Bold else FontWeight.SemiBold,
            fontSize = 15.sp,
            lineHeight = 23.sp,
            letterSpacing = if (isArabic) 0.sp else 0.15.sp,
            fontFeatureSettings = "tnum"
        ),
        titleSmall = TextStyle(
            fontFamily = sans,
            fontWeight = FontWeight.Medium,
            fontSize = 13.sp,
            lineHeight = 19.sp,
            letterSpacing = if (isArabic) 0.sp else 0.15.sp,
            fontFeatureSettings = "tnum"
        ),
        bodyLarge = TextStyle(
            fontFamily = sans,
            fontWeight = FontWeight.Normal,
            fontSize = 16.sp,
            lineHeight = if (isArabic) 28.sp else 25.sp,
            letterSpacing = if (isArabic) 0.sp else 0.15.sp
        ),
        bodyMedium = TextStyle(
            fontFamily = sans,
            fontWeight = FontWeight.Normal,
            fontSize = 14.sp,
            lineHeight = if (isArabic) 25.sp else 22.sp,
            letterSpacing = if (isArabic) 0.sp else 0.15.sp,
            fontFeatureSettings = "tnum"
        ),
        bodySmall = TextStyle(
            fontFamily = sans,
            fontWeight = FontWeight.Normal,
            fontSize = 12.sp,
            lineHeight = if (isArabic) 21.sp else 18.sp,
            letterSpacing = if (isArabic) 0.sp else 0.2.sp,
            fontFeatureSettings = "tnum"
        ),
        labelLarge = TextStyle(
            fontFamily = sans,
            fontWeight = FontWeight.SemiBold,
            fontSize = 13.sp,
            lineHeight = 19.sp,
            letterSpacing = if (isArabic) 0.sp else 0.8.sp,
            fontFeatureSettings = "tnum"
        ),
        labelMedium = TextStyle(
            fontFamily = sans,
            fontWeight = FontWeight.Medium,
            fontSize = 12.sp,
            lineHeight = 17.sp,
            letterSpacing = if (isArabic) 0.sp else 0.9.sp,
            fontFeatureSettings = "tnum"
        ),
        labelSmall = TextStyle(
            fontFamily = sans,
            fontWeight = FontWeight.Medium,
            fontSize = 10.sp,
            lineHeight = 15.sp,
            letterSpacing = if (isArabic) 0.sp else 1.5.sp,
            fontFeatureSettings = "tnum"
        )
    )
}
