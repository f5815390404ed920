/*
 * Maps the Material 3 shape slots to rounded corners from DarRadius; large and extraLarge share
 * the feature radius.
 */
package com.example.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes

val DarShapes = Shapes(
    extraSmall = RoundedCornerShape(DarRadius.sharp),
    small = RoundedCornerShape(DarRadius.control),
    medium = RoundedCornerShape(DarRadius.card),
    large = RoundedCornerShape(DarRadius.feature),
    extraLarge = RoundedCornerShape(DarRadius.feature)
)
