/*
 * Holds box dimensions; footprint is width times depth, ignoring height.
 */
package com.example.model

data class BoundingBoxMeters(
    val widthMeters: Float,
    val depthMeters: Float,
    val heightMeters: Float,
) {
    val footprintSqMeters: Float
        get() = widthMeters * depthMeters
}
