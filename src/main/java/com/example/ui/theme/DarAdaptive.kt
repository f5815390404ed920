/*
 * Classifies an available width into one of four classes and derives padding, grid columns,
 * spacing, content width caps and navigation-rail use from that class. Composables read the result
 * from a static composition local, which falls back to the metrics for 411 dp; the remembered
 * variant recomputes only when the width changes.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val LocalDarAdaptive = staticCompositionLocalOf {
    calculateDarAdaptiveMetrics(411.dp)
}

fun calculateDarAdaptiveMetrics(availableWidth: Dp): DarAdaptiveMetrics {
    // Each bound is an exclusive upper limit: 359 dp is narrow, 360 dp is standard and 680 dp is
    // medium. The 411 dp default lands in standard, which gives two columns and 14 dp spacing.
    val widthClass = when {
        availableWidth < 360.dp -> DarWidthClass.COMPACT_NARROW
        availableWidth < 680.dp -> DarWidthClass.COMPACT_STANDARD
        availableWidth < 900.dp -> DarWidthClass.MEDIUM_TABLET
        else -> DarWidthClass.EXPANDED_TABLET
    }

    return DarAdaptiveMetrics(
        availableWidth = availableWidth,
        widthClass = widthClass,
        screenHorizontalPadding = when (widthClass) {
            DarWidthClass.COMPACT_NARROW -> 14.dp
            DarWidthClass.COMPACT_STANDARD -> DarSpacing.screenHorizontal
            DarWidthClass.MEDIUM_TABLET -> 24.dp
            DarWidthClass.EXPANDED_TABLET -> 32.dp
        },
        gridColumns = if (widthClass == DarWidthClass.EXPANDED_TABLET) 3 else 2,
        gridSpacing = when (widthClass) {
            DarWidthClass.COMPACT_NARROW -> 10.dp
            DarWidthClass.COMPACT_STANDARD -> 14.dp
            else -> 16.dp
        },
        showcaseMaxWidth = 960.dp,
        readingMaxWidth = 760.dp,
        useNavigationRail = availableWidth >= 680.dp,
    )
}

@Composable
fun rememberDarAdaptiveMetrics(availableWidth: Dp): DarAdaptiveMetrics =
    remember(availableWidth) { calculateDarAdaptiveMetrics(availableWidth) }

@get:Composable
val MaterialTheme.darAdaptive: DarAdaptiveMetrics
    get() = LocalDarAdaptive.current
