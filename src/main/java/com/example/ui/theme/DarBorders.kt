/*
 * Defines three shared border stroke widths, from thin rules up to active outlines.
 */
package com.example.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object DarBorders {
    val Rule: Dp = 0.8.dp
    val Hairline: Dp = 1.dp
    val Active: Dp = 1.5.dp
}
