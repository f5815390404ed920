/*
 * Checks ArReadinessEvaluator with one ready case and one case per fallback reason. Each case
 * varies one or two inputs from a ready baseline: an https-hosted model, installed ARCore, no
 * local file and a resolved Scene Viewer.
 */
package com.example.ar

import com.example.model.BoundingBoxMeters
import com.example.model.SpatialModelSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ArReadinessEvaluatorTest {
    /**
     * Both specs share this box and the sofa id, so they differ only in where the model lives.
     */
    private val box = BoundingBoxMeters(2f, 0.9f, 0.8f)
    private val remote = SpatialModelSpec("sofa", "https://cdn.shop.example/models/sofa.glb", boundingBoxMeters = box)
    private val bundled = SpatialModelSpec("sofa", "assets/models/sofa.glb", boundingBoxMeters = box)

    private fun reason(
        spec: SpatialModelSpec = remote,
        state: ArCoreAvailabilityState = ArCoreAvailabilityState.SUPPORTED_INSTALLED,
        local: Boolean = false,
        viewer: Boolean = true,
    ) = ArReadinessEvaluator.evaluate(spec, state, local, viewer).fallbackReason

    @Test
    fun readyPathHasNoFallback() {
        // A local file being present does not change how a remote https model is classified or
        // block the live viewer.
        val report = ArReadinessEvaluator.evaluate(remote, ArCoreAvailabilityState.SUPPORTED_INSTALLED, localAssetExists = true, sceneViewerResolved = true)
        assertNull(report.fallbackReason)
        assertTrue(report.canLaunchLiveSceneViewer)
        assertEquals(SpatialAssetAvailability.REMOTE_HTTPS_HOSTED, report.assetState)
    }

    @Test
    fun eachFallbackReason() {
        assertEquals(ArFallbackReason.DEVICE_UNSUPPORTED, reason(state = ArCoreAvailabilityState.UNSUPPORTED_DEVICE))
        assertEquals(ArFallbackReason.ARCORE_SERVICE_MISSING_OR_OUTDATED, reason(state = ArCoreAvailabilityState.SUPPORTED_NOT_INSTALLED))
        // An APK that is too old yields the same reason as a missing one.
        assertEquals(ArFallbackReason.ARCORE_SERVICE_MISSING_OR_OUTDATED, reason(state = ArCoreAvailabilityState.SUPPORTED_APK_TOO_OLD))
        // With capability still unknown, a bundled path whose file is absent is reported ahead of
        // CAPABILITY_UNVERIFIED.
        assertEquals(ArFallbackReason.ASSET_NOT_BUNDLED_YET, reason(bundled, ArCoreAvailabilityState.CHECKING_OR_UNKNOWN))
        assertEquals(ArFallbackReason.CAPABILITY_UNVERIFIED, reason(state = ArCoreAvailabilityState.CHECKING_OR_UNKNOWN))
        assertEquals(ArFallbackReason.ASSET_NOT_BUNDLED_YET, reason(bundled))
        // The same bundled path with its file present still falls back, now because it needs an
        // embedded renderer.
        assertEquals(ArFallbackReason.LOCAL_ASSET_NEEDS_EMBEDDED_RENDERER, reason(bundled, local = true))
        assertEquals(ArFallbackReason.SCENE_VIEWER_UNAVAILABLE, reason(viewer = false))
    }
}
