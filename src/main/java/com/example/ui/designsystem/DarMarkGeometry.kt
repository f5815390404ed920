package com.example.ui.designsystem

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path

/**
 * Proportion constants for the logo mark, expressed as fractions of the
 * logo canvas size.
 */
object DarMarkGeometry {
    const val LEG_BOTTOM = 0.84f
    const val ARCH_CX = 0.50f
    const val ARCH_CY = 0.44f
    const val ARCH_RADIUS = 0.30f
    const val STROKE = 0.064f
    const val DOT_X = 0.50f
    const val DOT_Y = 0.60f
    const val DOT_RADIUS = 0.054f
    const val PLINTH_START = 0.14f
    const val PLINTH_END = 0.86f

    /**
     * Two side legs rising from the baseline that meet in a semicircular
     * arch, returned as one open Path.
     */
    fun archPath(
        w: Float,
        h: Float,
    ): Path {
        val cx = w * ARCH_CX
        val cy = h * ARCH_CY
        // The radius scales with width and the centre with height, so the arch stays circular on a
        // non-square canvas. At w = 100, r = 30 puts the legs at x = 20 and x = 80.
        val r = w * ARCH_RADIUS
        // Must stay below ARCH_CY (0.84 > 0.44) so the legs run downward from the arch.
        val bottom = h * LEG_BOTTOM

        return Path().apply {
            // left leg up, arch over the top, right leg down — one open stroke
            moveTo(cx - r, bottom)
            // The leg ends on the arch's horizontal diameter. Starting at 180° (left) and sweeping
            // 180° clockwise goes over the top. forceMoveTo = false joins the arc to the leg
            // without a gap.
            lineTo(cx - r, cy)
            arcTo(
                rect = Rect(cx - r, cy - r, cx + r, cy + r),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 180f,
                forceMoveTo = false,
            )
            lineTo(cx + r, bottom)
        }
    }
}
