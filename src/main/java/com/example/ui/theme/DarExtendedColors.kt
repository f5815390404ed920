package com.example.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** Colours beyond the Material scheme, read through MaterialTheme.darColors. */
@Immutable
data class DarExtendedColors(
    val canvas: Color,
    val surfaceElevated: Color,
    val surfaceRecessed: Color,
    val forestPrimary: Color,
    val onForest: Color,
    val accentTerracotta: Color,
    val accentTerracottaSoft: Color,
    val sandTone: Color,
    val sandHairline: Color,
    val sageTone: Color,
    val sageSoft: Color,
    val inkPrimary: Color,
    val inkSecondary: Color,
    val inkEmphasis: Color,
    val overlayScrim: Color,
    val isDark: Boolean,
)
