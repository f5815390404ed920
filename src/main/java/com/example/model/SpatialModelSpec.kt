/*
 * Describes an AR-ready 3D model: asset URIs, formats, real-world size, orientation, AR support
 * and preview image. When no USDZ URI is given, it is built by swapping the model URI's last
 * extension, so "models/chair.glb" gives "models/chair.usdz".
 */
package com.example.model

/**
 * Spatial AR models spec.
 */
data class SpatialModelSpec(
    val assetReferenceId: String,
    val modelUri: String,
    val iosUsdzUri: String = "${modelUri.substringBeforeLast('.')}.usdz",
    val preferredFormat: SpatialAssetFormat = SpatialAssetFormat.GLB,
    val supportedFormats: List<SpatialAssetFormat> = listOf(
        SpatialAssetFormat.GLB,
        SpatialAssetFormat.GLTF,
        SpatialAssetFormat.USDZ
    ),
    val boundingBoxMeters: BoundingBoxMeters,
    val orientation: ModelOrientationSpec = ModelOrientationSpec(),
    val arCompatibility: ArCompatibilitySpec = ArCompatibilitySpec(),
    val previewImageRes: Int = 0,
    val previewImageKey: String = "",
    val previewAspectRatio: Float = 4f / 3f,
    val lodVersion: String = "v1.0-spec-only"
) {
    /**
     * Forwards the floor-anchoring flag from the AR compatibility settings.
     */
    val supportsFloorAnchoring: Boolean
        get() = arCompatibility.supportsFloorAnchoring

    /**
     * Scheme and extension are matched case-insensitively, so "HTTPS" with a ".GLTF" ending
     * counts. A .glb path followed by a query string does not, because only the string's end is
     * tested.
     */
    val isRemoteHttpsGlb: Boolean
        get() = modelUri.startsWith("https://", ignoreCase = true) &&
            (modelUri.endsWith(".glb", ignoreCase = true) || modelUri.endsWith(".gltf", ignoreCase = true))
}
