/*
 * Builds a Compose outline with a pointed arch across the top and rounded bottom corners, sized
 * from two constructor values: the arch height as a fraction of the shape's height, and the corner
 * radius in dp.
 */
package com.example.ui.theme

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

// Pointed arch across the top edge with rounded bottom corners.
class NajdiArchShape(
    private val archHeightFraction: Float = 0.14f,
    private val bottomCornerRadiusDp: Float = 8f
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val width = size.width
        val height = size.height
        // The arch is capped at 42% of the width, so for a 100x400 shape 400*0.14=56 becomes 42.
        val archHeight = (height * archHeightFraction).coerceAtMost(width * 0.42f)
        // The radius is limited to 12% of the height, so short shapes get smaller corners.
        val cornerRadius = with(density) { bottomCornerRadiusDp.dp.toPx() }.coerceAtMost(height * 0.12f)
        val path = Path().apply {
            moveTo(0f, archHeight)
            // The two curves meet at the top centre, and their control points sit low, near the
            // sides, which makes the arch pointed.
            quadraticTo(width * 0.08f, archHeight * 0.16f, width * 0.5f, 0f)
            quadraticTo(width * 0.92f, archHeight * 0.16f, width, archHeight)
            lineTo(width, height - cornerRadius)
            quadraticTo(width, height, width - cornerRadius, height)
            lineTo(cornerRadius, height)
            quadraticTo(0f, height, 0f, height - cornerRadius)
            close()
        }
        return Outline.Generic(path)
    }
}
