/*
 * Holds the fixed brand colours as ARGB constants, grouped by hue family into base, lighter and
 * deeper variants, plus two light tones meant for dark surfaces.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

/** Raw brand colours: warm ivory, deep forest, sand, muted sage and terracotta, with their tints. */
object DarPalette {
    /**
     * Every constant starts with the alpha byte FF, so none of these colours is translucent.
     */
    val warmIvory = Color(0xFFF5F1E8)
    val warmIvoryElevated = Color(0xFFFBF8F2)
    val warmIvoryRecessed = Color(0xFFECE6D9)

    val deepForest = Color(0xFF172923)
    val deepForestDark = Color(0xFF0E1A16)
    val deepForestSurface = Color(0xFF1F342D)
    val deepForestInkMuted = Color(0xFF4E5E57)

    val sand = Color(0xFFD6BFA3)
    val sandDeep = Color(0xFFA88B69)
    val sandHairline = Color(0xFFE3D7C6)

    val mutedSage = Color(0xFFA9B99F)
    val sageSoft = Color(0xFFE2E8DC)
    val sageInk = Color(0xFF4A5E44)

    val terracotta = Color(0xFFD96C4A)
    val terracottaSoft = Color(0xFFF3DDD3)
    val pomegranate = Color(0xFFA3333B)

    val onDarkIvory = Color(0xFFF1ECE2)
    val onDarkMuted = Color(0xFFB7B1A4)
}
