package com.example.ui.designsystem

import androidx.compose.animation.core.CubicBezierEasing

/**
 * Motion tokens - shared timings and easings.
 */
object DarMotion {
    /** Image fade-in as assets resolve. */
    const val ImageCrossfadeDurationMs: Int = 180

    /** Tab crossfade. */
    const val TabFadeDurationMs: Int = 190

    /** Push/pop navigation transitions. */
    const val ScreenTransitionDurationMs: Int = 260

    /** Settles with no overshoot. */
    val DecelerateEasing: CubicBezierEasing = CubicBezierEasing(0.22f, 1f, 0.36f, 1f)
}
