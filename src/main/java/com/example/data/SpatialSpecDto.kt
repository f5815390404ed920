/*
 * Immutable description of a 3D asset for spatial placement: model URIs and formats, size in
 * meters, orientation axes, placement and readiness codes, and a preview image.
 */
package com.example.data

/**
 * Every field is required because none has a default, so callers must supply all of them.
 */
data class SpatialSpecDto(
    val assetReferenceId: String,
    val modelUri: String,
    val iosUsdzUri: String,
    val preferredFormat: String,
    val supportedFormats: List<String>,
    val widthMeters: Float,
    val depthMeters: Float,
    val heightMeters: Float,
    val scaleFactor: Float,
    val defaultYawDegrees: Float,
    val upAxisCode: String,
    val forwardAxisCode: String,
    val placementSurfaceCode: String,
    val readinessStatusCode: String,
    val supportsFloorAnchoring: Boolean,
    val recommendedClearanceMeters: Float,
    val previewImageKey: String,
    val previewAspectRatio: Float,
    val lodVersion: String
)
