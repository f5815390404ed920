/*
 * Plain carrier for piece measurements; seat height and weight are optional.
 */
package com.example.data

data class DimensionsDto(
    val widthCm: Int,
    val depthCm: Int,
    val heightCm: Int,
    val seatHeightCm: Int? = null,
    val weightKg: Double? = null,
    val scaleCode: String,
)
