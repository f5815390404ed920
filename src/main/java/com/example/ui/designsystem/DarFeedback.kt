/*
 * Supplies two Compose helpers for the design system: one wraps the composition's haptic feedback
 * in a DarHaptics, and the other paints a looping diagonal gradient over placeholder areas. The
 * shimmer runs inside composed, so each element it is applied to holds its own infinite transition
 * and reads the theme colors there.
 */
package com.example.ui.designsystem

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalHapticFeedback
import com.example.ui.theme.darColors

/**
 * Remembers a [DarHaptics] bound to the current [LocalHapticFeedback],
 * recreated only when the feedback instance changes.
 */
@Composable
fun rememberDarHaptics(): DarHaptics {
    val hapticFeedback = LocalHapticFeedback.current
    // Keying remember on the feedback instance keeps the same wrapper across recompositions and
    // builds a new one only when a different LocalHapticFeedback is provided.
    return remember(hapticFeedback) { DarHaptics(hapticFeedback) }
}

/**
 * A calm shimmer for image/section placeholders while content resolves -
 * a gentle sweep of the surface tone, nothing loud.
 */
fun Modifier.darShimmer(enabled: Boolean = true): Modifier =
    composed {
        // When disabled, the receiver is returned unchanged, so no transition is created.
        if (!enabled) {
            this
        } else {
            val colors = MaterialTheme.darColors
            val transition = rememberInfiniteTransition(label = "darShimmer")
            // Progress rises linearly from 0 to 1 every 1250 ms and then restarts at 0, so the
            // band only ever sweeps one way.
            val progress by transition.animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec =
                    infiniteRepeatable(
                        animation = tween(durationMillis = 1250, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart,
                    ),
                label = "shimmerProgress",
            )
            val base = colors.surfaceRecessed
            val highlight = colors.surfaceElevated.copy(alpha = 0.72f)
            // A band of highlight slides across the base surface.
            val x = -400f + progress * 1400f
            // x moves from -400 to 1000 pixels. At progress 0.5 the band runs from (300, 0) to
            // (620, 320), and outside that span the gradient clamps to the base colour.
            this.background(
                Brush.linearGradient(
                    colors = listOf(base, highlight, base),
                    start = Offset(x, 0f),
                    end = Offset(x + 320f, 320f),
                ),
            )
        }
    }
