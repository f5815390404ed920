/*
 * Holds the app's theme colors: a light and a dark DarExtendedColors set, a composition local that
 * carries the extended set, and light and dark Material 3 ColorSchemes drawn from the same
 * DarPalette. The extended sets are built from positional arguments, so their order must follow
 * the DarExtendedColors constructor exactly. Swapping two Color entries still compiles but shows
 * the wrong color. The trailing Boolean is false in the light set and true in the dark one. The
 * extended sets and the schemes are separate values, so a theme has to pick a matching pair of
 * both.
 */
package com.example.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** Light extended colors: ivory canvas, deep forest ink, terracotta accents. */
val LightDarColors = DarExtendedColors(
    DarPalette.warmIvory,
    DarPalette.warmIvoryElevated,
    DarPalette.warmIvoryRecessed,
    DarPalette.deepForest,
    DarPalette.warmIvory,
    DarPalette.terracotta,
    DarPalette.terracottaSoft,
    DarPalette.sand,
    DarPalette.sandHairline,
    DarPalette.mutedSage,
    DarPalette.sageSoft,
    DarPalette.deepForest,
    DarPalette.deepForestInkMuted,
    DarPalette.deepForest,
    DarPalette.deepForest.copy(alpha = 0.9f),
    false,
)

/** Dark extended colors: deep forest surfaces with terracotta accents. */
val DarkDarColors = DarExtendedColors(
    DarPalette.deepForestDark,
    DarPalette.deepForest,
    DarPalette.deepForestSurface,
    DarPalette.sand,
    DarPalette.deepForestDark,
    DarPalette.terracotta,
    Color(0xFF3E241C),
    DarPalette.sand,
    Color(0xFF2B4139),
    DarPalette.mutedSage,
    Color(0xFF23362F),
    DarPalette.onDarkIvory,
    DarPalette.onDarkMuted,
    DarPalette.sand,
    DarPalette.deepForestDark.copy(alpha = 0.94f),
    true,
)

/**
 * As a static local, a newly provided value recomposes everything under the provider, not only the
 * readers. With no provider above, LightDarColors is used, so content outside the theme gets light
 * colors.
 */
val LocalDarColors: ProvidableCompositionLocal<DarExtendedColors> = staticCompositionLocalOf { LightDarColors }

/**
 * Mirrors LightDarColors: forest ink on ivory, sage as secondary and terracotta as tertiary. The
 * container tiers run from elevated ivory (low) through recessed ivory to sand hairline (high).
 */
val DarLightColorScheme: ColorScheme = lightColorScheme(
    primary = DarPalette.deepForest,
    onPrimary = DarPalette.warmIvory,
    primaryContainer = DarPalette.sand,
    onPrimaryContainer = DarPalette.deepForest,
    secondary = DarPalette.mutedSage,
    onSecondary = DarPalette.deepForest,
    secondaryContainer = DarPalette.sageSoft,
    onSecondaryContainer = DarPalette.deepForest,
    tertiary = DarPalette.terracotta,
    onTertiary = DarPalette.warmIvory,
    tertiaryContainer = DarPalette.terracottaSoft,
    onTertiaryContainer = DarPalette.deepForest,
    background = DarPalette.warmIvory,
    onBackground = DarPalette.deepForest,
    surface = DarPalette.warmIvory,
    onSurface = DarPalette.deepForest,
    surfaceVariant = DarPalette.warmIvoryRecessed,
    onSurfaceVariant = DarPalette.deepForestInkMuted,
    outline = DarPalette.sand,
    outlineVariant = DarPalette.sandHairline,
    surfaceContainer = DarPalette.warmIvoryRecessed,
    surfaceContainerHigh = DarPalette.sandHairline,
    surfaceContainerLow = DarPalette.warmIvoryElevated,
)

/**
 * Sand becomes primary over the darkest forest background, while surfaces use deepForest. The
 * literals 0xFF23362F and 0xFF2B4139 also appear in DarkDarColors, so change both places together
 * to keep Material components and extended colors matching.
 */
val DarDarkColorScheme: ColorScheme = darkColorScheme(
    primary = DarPalette.sand,
    onPrimary = DarPalette.deepForestDark,
    primaryContainer = DarPalette.deepForestSurface,
    onPrimaryContainer = DarPalette.warmIvory,
    secondary = DarPalette.mutedSage,
    onSecondary = DarPalette.deepForestDark,
    secondaryContainer = Color(0xFF23362F),
    onSecondaryContainer = DarPalette.warmIvory,
    tertiary = DarPalette.terracotta,
    onTertiary = DarPalette.warmIvory,
    tertiaryContainer = Color(0xFF47271E),
    onTertiaryContainer = DarPalette.warmIvory,
    background = DarPalette.deepForestDark,
    onBackground = DarPalette.warmIvory,
    surface = DarPalette.deepForest,
    onSurface = DarPalette.warmIvory,
    surfaceVariant = DarPalette.deepForestSurface,
    onSurfaceVariant = DarPalette.onDarkMuted,
    outline = DarPalette.sandDeep,
    outlineVariant = Color(0xFF2B4139),
    surfaceContainer = DarPalette.deepForestSurface,
    surfaceContainerHigh = Color(0xFF273F37),
    surfaceContainerLow = DarPalette.deepForest,
)
