/*
 * Lists the three 3D asset formats, each pairing a short format label with bilingual text naming
 * the platform it targets.
 */
package com.example.model

enum class SpatialAssetFormat(val formatLabel: String, val platformTarget: BilingualText) {
    GLB(
        "GLB 2.0",
        BilingualText("Android ARCore & Scene Viewer", "أندرويد ARCore وعارض المشهد")
    ),
    GLTF(
        "glTF 2.0",
        BilingualText("Cross-Platform PBR Mesh", "نموذج ثلاثي الأبعاد قياسي")
    ),
    USDZ(
        "USDZ",
        BilingualText("iOS AR Quick Look / RealityKit", "آيفون RealityKit المستقبلي")
    )
}
