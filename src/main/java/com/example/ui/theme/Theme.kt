/*
 * Wraps content in MaterialTheme with the app's colour scheme, shapes and typography, choosing
 * light or dark palettes and the layout direction from its flags. Extra app colours are supplied
 * through LocalDarColors and read back through MaterialTheme.darColors within DarTheme's content.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

@Composable
fun DarTheme(
    darkTheme: Boolean = false,
    rtl: Boolean = false,
    compactWidth: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme = if (darkTheme) DarDarkColorScheme else DarLightColorScheme
    val darColors = if (darkTheme) DarkDarColors else LightDarColors
    // Typography is rebuilt only when rtl or compactWidth changes, not when the theme toggles
    // dark.
    val typography = remember(rtl, compactWidth) { createDarTypography(rtl, compactWidth) }
    val direction = if (rtl) LayoutDirection.Rtl else LayoutDirection.Ltr

    // Providing LocalLayoutDirection here overrides the direction for all content, so rtl=true
    // mirrors layouts whatever the device locale.
    CompositionLocalProvider(
        LocalDarColors provides darColors,
        LocalLayoutDirection provides direction
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = DarShapes,
            typography = typography,
            content = content
        )
    }
}

/**
 * Returns the colours DarTheme provided when it is read inside that theme's content.
 */
val MaterialTheme.darColors: DarExtendedColors
    @Composable get() = LocalDarColors.current
