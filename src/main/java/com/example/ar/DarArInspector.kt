/*
 * Collects the device and asset signals on the IO dispatcher and passes them to
 * ArReadinessEvaluator.evaluate. The ARCore probe runs first, then the bundled-asset lookup and
 * the Scene Viewer intent resolution, and the evaluator combines them into the report. Failures in
 * each probe become a negative or unknown value instead of an exception, apart from coroutine
 * cancellation.
 */
package com.example.ar

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.google.ar.core.ArCoreApk
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Inspects capabilities needed to perform embedded ARCore sessions vs Scene Viewer fallback.
 */
object DarArInspector {

    /**
     * Runs a complete suspending inspection diagnostic stack.
     */
    suspend fun inspect(
        context: Context,
        piece: FurniturePiece,
        finish: MaterialFinish,
        language: AppLanguage
    ): ArInspectionReport = withContext(Dispatchers.IO) {
        // The probe may suspend for up to 560 ms of retry delays before the other checks run.
        val arCoreState = probeArCoreAvailability(context)
        val assetExists = checkLocalAssetExists(context, piece.spatialModel.modelUri)
        val sceneViewerResolved = checkSceneViewerResolved(context, piece, finish, language)

        ArReadinessEvaluator.evaluate(
            spec = piece.spatialModel,
            arCoreState = arCoreState,
            localAssetExists = assetExists,
            sceneViewerResolved = sceneViewerResolved
        )
    }

    /**
     * Handles transient availability states of ARCore API instances.
     */
    private suspend fun probeArCoreAvailability(context: Context): ArCoreAvailabilityState {
        return try {
            var availability = ArCoreApk.getInstance().checkAvailability(context)
            
            // Retry a few times while ARCore still reports a transient state
            var attempts = 0
            // At most five checks in total. If the state is still transient after four retries, it
            // is mapped as it stands.
            while (availability.isTransient && attempts < 4) {
                delay(140)
                availability = ArCoreApk.getInstance().checkAvailability(context)
                attempts++
            }
            
            ArCoreAvailabilityState.fromArCoreAvailability(availability)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Any other failure becomes CHECKING_OR_UNKNOWN, which the evaluator always treats as
            // a fallback.
            ArCoreAvailabilityState.CHECKING_OR_UNKNOWN
        }
    }

    /**
     * Checks whether the model file is bundled in the application assets.
     */
    private fun checkLocalAssetExists(context: Context, modelUri: String): Boolean {
        // HTTP and HTTPS URIs never count as bundled, whatever their case.
        if (modelUri.startsWith("http://", ignoreCase = true) || 
            modelUri.startsWith("https://", ignoreCase = true)) {
            return false
        }

        // For example, "assets/models/chair.glb" becomes "models/chair.glb", and "/chair.glb"
        // becomes "chair.glb".
        val pathStr = modelUri.removePrefix("assets/").trimStart('/')
        if (pathStr.isBlank()) return false

        return try {
            // Opening the stream proves the file exists. use closes it, and any exception, such as
            // a missing file, yields false.
            context.assets.open(pathStr).use {
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Verification of the Scene Viewer pathway.
     */
    private fun checkSceneViewerResolved(
        context: Context,
        piece: FurniturePiece,
        finish: MaterialFinish,
        language: AppLanguage
    ): Boolean {
        // For non-remote models there is no built intent, so a bare Scene Viewer intent without
        // parameters still tests whether the app can handle it.
        val intent = ArReadinessEvaluator.buildSceneViewerIntent(piece, finish, language)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://arvr.google.com/scene-viewer/1.0")).apply {
                setPackage("com.google.ar.core")
            }

        return try {
            // A non-null match means some default activity in the pinned package accepts the
            // intent.
            context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
        } catch (e: Exception) {
            false
        }
    }
}
