/*
 * Runs DarArInspector.inspect against a Robolectric application context and checks the report it
 * builds. The helper first writes the wanted ARCore answer into a system property that ArCoreApk
 * reads, then waits for the report on the first catalog piece in its first finish. The first test
 * checks how the ARCore answer picks the reported state and the fallback reason. The second
 * registers a Scene Viewer activity in the shadow package manager and checks which report fields
 * that registration changes.
 */
package com.example.ar

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.test.core.app.ApplicationProvider
import com.example.data.DarCatalog
import com.example.model.AppLanguage
import com.google.ar.core.ArCoreApk
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The report's inputs as the app gathers them: ARCore's answer, the bundled-model check, Scene Viewer through the package manager. */
@RunWith(RobolectricTestRunner::class)
class DarArInspectorTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val piece = DarCatalog.pieces.first()

    /**
     * Sets the property before every call, so each report reflects the answer passed in. The
     * property stays set after the call until clearArCore runs.
     */
    private fun inspect(arCore: ArCoreApk.Availability): ArInspectionReport {
        System.setProperty(ArCoreApk.AVAILABILITY_PROPERTY, arCore.name)
        return runBlocking { DarArInspector.inspect(context, piece, piece.finishes.first(), AppLanguage.EN) }
    }

    /**
     * Clears the property after each test, so a later test's ArCoreApk does not see this test's
     * answer.
     */
    @After
    fun clearArCore() { System.clearProperty(ArCoreApk.AVAILABILITY_PROPERTY) }

    @Test
    fun arCoreAnswerDecidesTheReason() {
        val outdated = inspect(ArCoreApk.Availability.SUPPORTED_APK_TOO_OLD)
        assertEquals(ArCoreAvailabilityState.SUPPORTED_APK_TOO_OLD, outdated.arCoreState)
        assertEquals(ArFallbackReason.ARCORE_SERVICE_MISSING_OR_OUTDATED, outdated.fallbackReason)
        // Still checking after the retries: passed on as unknown, and the missing model is the reason.
        val checking = inspect(ArCoreApk.Availability.UNKNOWN_CHECKING)
        assertEquals(ArCoreAvailabilityState.CHECKING_OR_UNKNOWN, checking.arCoreState)
        assertEquals(ArFallbackReason.ASSET_NOT_BUNDLED_YET, checking.fallbackReason)
    }

    @Test
    fun catalogModelIsNotBundledEvenWhereSceneViewerResolves() {
        val report = inspect(ArCoreApk.Availability.SUPPORTED_INSTALLED)
        assertEquals(SpatialAssetAvailability.METADATA_ONLY_PENDING_ASSET, report.assetState)
        assertEquals(ArFallbackReason.ASSET_NOT_BUNDLED_YET, report.fallbackReason)
        // Nothing is registered for the scene-viewer link yet, so the package manager resolves
        // nothing and this starts false.
        assertFalse(report.sceneViewerResolved)
        // ARCore's Scene Viewer installed on the device: the bare scene-viewer link resolves.
        val viewer = ComponentName("com.google.ar.core", "com.google.ar.core.SceneViewerActivity")
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(viewer)
            addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https"); addDataAuthority("arvr.google.com", null)
            })
        }
        // Same availability as the first report; only the package manager changed, so any
        // difference in the report comes from the registered intent filter.
        val resolved = inspect(ArCoreApk.Availability.SUPPORTED_INSTALLED)
        assertTrue(resolved.sceneViewerResolved)
        assertEquals(ArFallbackReason.ASSET_NOT_BUNDLED_YET, resolved.fallbackReason)
        // Resolving the viewer is not enough to launch it live while the asset is still pending.
        assertFalse(resolved.canLaunchLiveSceneViewer)
    }
}
