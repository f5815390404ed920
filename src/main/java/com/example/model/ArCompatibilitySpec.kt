package com.example.model

/** Data class describing real dimensional footprint bounds and AR placement capabilities. */
data class ArCompatibilitySpec(
    val readinessStatus: ArReadinessStatus = ArReadinessStatus.SPEC_PREPARED_ASSET_PENDING,
    val supportsFloorAnchoring: Boolean = true,
    val requiresPlaneDetection: Boolean = true,
    val supportsOcclusion: Boolean = true,
    val recommendedClearanceMeters: Float = 0.55f,
    val compatibilityNote: BilingualText = readinessStatus.summary,
)
