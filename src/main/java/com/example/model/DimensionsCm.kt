/*
 * Derives a size class from width alone and a meter bounding box from width, depth and height;
 * seatHeight and weightKg feed neither.
 */
package com.example.model

/**
 * Furniture dimensions in centimeters.
 */
data class DimensionsCm(
    val width: Int,
    val depth: Int,
    val height: Int,
    val seatHeight: Int? = null,
    val weightKg: Double? = null
) {
    fun getScale(): DimensionScale {
        return when {
            // Width 99 gives COMPACT, 100 and 200 give STANDARD, and 201 gives STATEMENT.
            width < 100 -> DimensionScale.COMPACT
            width <= 200 -> DimensionScale.STANDARD
            else -> DimensionScale.STATEMENT
        }
    }

    fun toBoundingBoxMeters(): BoundingBoxMeters {
        // Float division, so 85 cm becomes 0.85.
        return BoundingBoxMeters(
            widthMeters = width / 100f,
            depthMeters = depth / 100f,
            heightMeters = height / 100f
        )
    }
}
