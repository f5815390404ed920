/*
 * Fixed icon sizes in dp for three uses, plus one shared stroke width.
 */
package com.example.ui.designsystem

import androidx.compose.ui.unit.dp

/** Thin-line icon spec. */
object DarIconSpec {
    val SizeInline = 16.dp
    val SizeStandard = 20.dp
    val SizeFeature = 24.dp
    val StrokeWidth = 1.5.dp
}
