package com.example.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object DarSpacing {
    val md: Dp = 12.dp
    val lg: Dp = 16.dp
    val xl: Dp = 24.dp
    /** Side padding of a standard phone; DarAdaptive sets the other widths. */
    val screenHorizontal: Dp = 20.dp
}
