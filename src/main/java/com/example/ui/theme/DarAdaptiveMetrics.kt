/*
 * Holds the layout values derived for one available width, plus two flags computed from its width
 * class.
 */
package com.example.ui.theme

import androidx.compose.ui.unit.Dp

data class DarAdaptiveMetrics(
    val availableWidth: Dp,
    val widthClass: DarWidthClass,
    val screenHorizontalPadding: Dp,
    val gridColumns: Int,
    val gridSpacing: Dp,
    val showcaseMaxWidth: Dp,
    val readingMaxWidth: Dp,
    val useNavigationRail: Boolean,
) {
    val isNarrowPhone: Boolean
        get() = widthClass == DarWidthClass.COMPACT_NARROW

    /**
     * This matches useNavigationRail whenever the metrics come from calculateDarAdaptiveMetrics.
     */
    val isTabletOrWide: Boolean
        get() =
            widthClass == DarWidthClass.MEDIUM_TABLET ||
                widthClass == DarWidthClass.EXPANDED_TABLET
}
