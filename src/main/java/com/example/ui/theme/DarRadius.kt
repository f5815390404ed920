package com.example.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Corner radii, from sharp edges up to feature panels. */
object DarRadius {
    val sharp: Dp = 2.dp
    val control: Dp = 10.dp
    val card: Dp = 14.dp
    val feature: Dp = 22.dp
}
