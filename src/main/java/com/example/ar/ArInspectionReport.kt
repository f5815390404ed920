package com.example.ar

/**
 * Immutable snapshot of an AR inspection request, recording the state of Android ARCore,
 * the declared asset availability, and whether Scene Viewer resolution succeeded.
 */
data class ArInspectionReport(
    val pieceId: String,
    val arCoreState: ArCoreAvailabilityState,
    val assetState: SpatialAssetAvailability,
    val sceneViewerResolved: Boolean,
    val canLaunchLiveSceneViewer: Boolean,
    val fallbackReason: ArFallbackReason?
)
