/*
 * Builds a default AR model spec for one piece from its id, category and size. Category and height
 * choose a placement surface. That surface then sets the rotation snap step, floor anchoring and
 * occlusion. Textiles taller than the low-profile cutoff also switch the readiness status.
 */
package com.example.model

fun defaultSpatialModelFor(
    id: String,
    category: RoomCategory,
    dimensions: DimensionsCm,
    imageRes: Int,
    imageKey: String
): SpatialModelSpec {
    // Only lighting and textiles look at height; any other category, including one added later,
    // falls to FLOOR.
    val placementSurface = when (category) {
        // A lamp 79 high goes TABLETOP, while one 80 or higher is FLOOR.
        RoomCategory.LIGHTING -> if (dimensions.height < 80) PlacementSurface.TABLETOP else PlacementSurface.FLOOR
        // Height 5 is still low profile, but 6 becomes TABLETOP, the same cutoff the wrap check
        // below uses.
        RoomCategory.RUGS_TEXTILES -> if (dimensions.height <= 5) PlacementSurface.FLOOR_LOW_PROFILE else PlacementSurface.TABLETOP
        RoomCategory.ACCESSORIES_DECOR -> PlacementSurface.TABLETOP
        else -> PlacementSurface.FLOOR
    }
    
    val roughnessFactor = when (category) {
        RoomCategory.ACCESSORIES_DECOR -> 0.15f
        RoomCategory.RUGS_TEXTILES -> 0.25f
        RoomCategory.LIGHTING -> if (placementSurface == PlacementSurface.FLOOR) 0.35f else 0.15f
        RoomCategory.SOFAS_CHAIRS, RoomCategory.BEDROOM -> 0.6f
        RoomCategory.TABLES_STORAGE -> 0.5f
        RoomCategory.LIVING_ROOM, RoomCategory.DINING -> 0.75f
        RoomCategory.ALL -> 0.15f
    }

    // Raised textiles (taller than 5 cm) can only be approximated in AR
    val isTrueSurfaceWrap = category == RoomCategory.RUGS_TEXTILES && dimensions.height > 5

    // The id is uppercased only in the reference id, and both paths use it as given. A low-profile
    // piece snaps at 90 degrees and cannot occlude, a tabletop one cannot floor-anchor, and the
    // note copies the chosen status's summary.
    return SpatialModelSpec(
        assetReferenceId = "HMR-3D-${id.uppercase()}",
        modelUri = "assets/models/$id.glb",
        iosUsdzUri = "models/$id.usdz",
        preferredFormat = SpatialAssetFormat.GLB,
        supportedFormats = listOf(SpatialAssetFormat.GLB, SpatialAssetFormat.GLTF, SpatialAssetFormat.USDZ),
        boundingBoxMeters = dimensions.toBoundingBoxMeters(),
        orientation = ModelOrientationSpec(
            scaleFactor = 1.0f,
            defaultYawDegrees = 0.0f,
            forwardAxis = SpatialAxis.POSITIVE_Y,
            upAxis = SpatialAxis.POSITIVE_Z,
            placementSurface = placementSurface,
            snapIncrementDegrees = if (placementSurface == PlacementSurface.FLOOR_LOW_PROFILE) 90 else 15
        ),
        arCompatibility = ArCompatibilitySpec(
            readinessStatus = if (isTrueSurfaceWrap) ArReadinessStatus.TEXTILE_APPROXIMATION_ONLY else ArReadinessStatus.SPEC_PREPARED_ASSET_PENDING,
            supportsFloorAnchoring = placementSurface != PlacementSurface.TABLETOP,
            supportsOcclusion = placementSurface != PlacementSurface.FLOOR_LOW_PROFILE,
            compatibilityNote = if (isTrueSurfaceWrap) ArReadinessStatus.TEXTILE_APPROXIMATION_ONLY.summary else ArReadinessStatus.SPEC_PREPARED_ASSET_PENDING.summary
        ),
        previewImageRes = imageRes,
        previewImageKey = imageKey,
        previewAspectRatio = 4f / 3f
    )
}
