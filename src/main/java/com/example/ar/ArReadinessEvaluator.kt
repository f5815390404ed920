/*
 * Turns ARCore status, asset location and Scene Viewer resolution into one inspection report, and
 * builds the Scene Viewer intent for remotely hosted models. evaluate first classifies the asset,
 * then requires all three conditions for a live launch, and otherwise picks one fallback reason in
 * a fixed priority order. Both functions are pure except for Uri and Intent construction, and keep
 * no state between calls.
 */
package com.example.ar

import android.content.Intent
import android.net.Uri

import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.example.model.SpatialModelSpec

/**
 * Pure evaluator to determine embedded-AR readiness level and structured fallback causes.
 */
object ArReadinessEvaluator {

    /**
     * Evaluates inspection indicators to output a structured diagnostic report.
     */
    fun evaluate(
        spec: SpatialModelSpec,
        arCoreState: ArCoreAvailabilityState,
        localAssetExists: Boolean,
        sceneViewerResolved: Boolean
    ): ArInspectionReport {
        // A remote HTTPS model takes precedence, so localAssetExists is ignored whenever the spec
        // is remote.
        val assetAvailability = when {
            spec.isRemoteHttpsGlb -> SpatialAssetAvailability.REMOTE_HTTPS_HOSTED
            localAssetExists -> SpatialAssetAvailability.LOCAL_ASSET_BUNDLED
            else -> SpatialAssetAvailability.METADATA_ONLY_PENDING_ASSET
        }

        // Safe fallback triggers if ANY critical requirement is missing
        val safeFallbackTriggered = !(
            arCoreState == ArCoreAvailabilityState.SUPPORTED_INSTALLED &&
            assetAvailability == SpatialAssetAvailability.REMOTE_HTTPS_HOSTED &&
            sceneViewerResolved
        )

        // The first matching branch wins. Example: ARCore installed, a bundled local file and
        // Scene Viewer resolved still triggers fallback because the asset is not remote, and the
        // reason becomes LOCAL_ASSET_NEEDS_EMBEDDED_RENDERER.
        val fallbackReason = if (!safeFallbackTriggered) {
            null
        } else when {
            arCoreState == ArCoreAvailabilityState.UNSUPPORTED_DEVICE -> ArFallbackReason.DEVICE_UNSUPPORTED
            arCoreState == ArCoreAvailabilityState.SUPPORTED_NOT_INSTALLED || 
            arCoreState == ArCoreAvailabilityState.SUPPORTED_APK_TOO_OLD -> ArFallbackReason.ARCORE_SERVICE_MISSING_OR_OUTDATED
            // This is checked before the plain unknown-state branch, so an unverified device with
            // no asset reports the missing asset rather than CAPABILITY_UNVERIFIED.
            arCoreState == ArCoreAvailabilityState.CHECKING_OR_UNKNOWN && assetAvailability == SpatialAssetAvailability.METADATA_ONLY_PENDING_ASSET -> ArFallbackReason.ASSET_NOT_BUNDLED_YET
            arCoreState == ArCoreAvailabilityState.CHECKING_OR_UNKNOWN -> ArFallbackReason.CAPABILITY_UNVERIFIED
            assetAvailability == SpatialAssetAvailability.METADATA_ONLY_PENDING_ASSET -> ArFallbackReason.ASSET_NOT_BUNDLED_YET
            assetAvailability == SpatialAssetAvailability.LOCAL_ASSET_BUNDLED -> ArFallbackReason.LOCAL_ASSET_NEEDS_EMBEDDED_RENDERER
            !sceneViewerResolved -> ArFallbackReason.SCENE_VIEWER_UNAVAILABLE
            else -> ArFallbackReason.ASSET_NOT_BUNDLED_YET
        }

        // canLaunchLiveSceneViewer is true exactly when fallbackReason is null.
        return ArInspectionReport(
            pieceId = spec.assetReferenceId,
            arCoreState = arCoreState,
            assetState = assetAvailability,
            sceneViewerResolved = sceneViewerResolved,
            canLaunchLiveSceneViewer = !safeFallbackTriggered,
            fallbackReason = fallbackReason
        )
    }

    /**
     * Generates Scene Viewer platform intent link.
     */
    fun buildSceneViewerIntent(
        piece: FurniturePiece,
        finish: MaterialFinish,
        language: AppLanguage
    ): Intent? {
        // Only a remote HTTPS model can be handed to Scene Viewer, so every other spec yields
        // null.
        val spec = piece.spatialModel
        if (!spec.isRemoteHttpsGlb) return null

        // Uri.Builder encodes each query value. The title joins the localized piece title and
        // finish name with a middle dot.
        val sceneViewerUri = Uri.parse("https://arvr.google.com/scene-viewer/1.0")
            .buildUpon()
            .appendQueryParameter("file", spec.modelUri)
            .appendQueryParameter("mode", "ar_preferred")
            .appendQueryParameter("title", piece.title.get(language) + " · " + finish.name.get(language))
            .appendQueryParameter("resizable", "false")
            .build()

        // Pinning the package to the ARCore app keeps a browser from handling the Scene Viewer
        // URL.
        return Intent(Intent.ACTION_VIEW, sceneViewerUri).apply {
            setPackage("com.google.ar.core")
        }
    }
}
