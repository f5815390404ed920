/*
 * Wraps Compose HapticFeedback with two named effects: tap plays the text-handle-move pattern and
 * confirm plays the long-press pattern.
 */
package com.example.ui.designsystem

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/**
 * Haptics for taps and confirmations.
 */
class DarHaptics(private val haptic: HapticFeedback) {

    fun tap() {
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }

    fun confirm() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
