/*
 * Bundles scale, yaw, axis, placement and rotation settings; defaults are unit scale, zero yaw,
 * positive-Y up, positive-Z forward, floor and 15-degree snaps.
 */
package com.example.model

data class ModelOrientationSpec(
    val scaleFactor: Float = 1.0f,
    val defaultYawDegrees: Float = 0f,
    val upAxis: SpatialAxis = SpatialAxis.POSITIVE_Y,
    val forwardAxis: SpatialAxis = SpatialAxis.POSITIVE_Z,
    val placementSurface: PlacementSurface = PlacementSurface.FLOOR,
    val allowFreeRotation: Boolean = true,
    val snapIncrementDegrees: Int = 15
)
