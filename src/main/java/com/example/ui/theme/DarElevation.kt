/*
 * Defines two elevation levels: flat at zero and a small overlay lift.
 */
package com.example.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object DarElevation {
    val Flat: Dp = 0.dp
    val Overlay: Dp = 2.dp
}
