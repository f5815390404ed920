/*
 * Three asset-location states chosen by ArReadinessEvaluator from the spatial spec and the
 * bundled-file check, each carrying a BilingualText label.
 */
package com.example.ar

import com.example.model.BilingualText

/**
 * Represents file availability for 3D spatial rendering.
 */
enum class SpatialAssetAvailability(val label: BilingualText) {
    REMOTE_HTTPS_HOSTED(BilingualText("3D .glb Hosted (HTTPS)", "ملف .glb متاح عبر الشبكة")),
    LOCAL_ASSET_BUNDLED(BilingualText("Local .glb Bundled", "ملف .glb مرفق محلياً")),
    METADATA_ONLY_PENDING_ASSET(BilingualText("Catalog Spec Ready · .glb Pending", "المواصفات جاهزة · بانتظار .glb"))
}
