/*
 * Sets up Firebase once per process and remembers whether it worked. ensureInitialized reuses an
 * already registered app, or builds options from string resources found by name. After the first
 * attempt it returns the cached result, so a failed attempt is not retried. lastError keeps a
 * readable reason for the last failure, and recordError lets other code report later Firebase
 * failures into it. forceUnavailableForTesting only has an effect if it is set before the first
 * ensureInitialized call.
 */
package com.example.data

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

object FirebaseBootstrap {
    private const val TAG = "FirebaseBootstrap"

    // Cached outcome of the first initialization attempt; null until attempted.
    @Volatile
    private var initialized: Boolean? = null

    /**
     * This is set by failed initialization and by recordError. No code here ever clears it.
     */
    @Volatile
    var lastError: String? = null
        private set

    /**
     * This is read only when no result is cached yet.
     */
    @Volatile
    var forceUnavailableForTesting: Boolean = false

    /**
     * The method is synchronized so two threads making the first call cannot both try to
     * initialize.
     */
    @Synchronized
    fun ensureInitialized(context: Context): Boolean {
        // A cached false also returns at once, so this short-circuits failures too.
        initialized?.let { return it }
        if (forceUnavailableForTesting) {
            lastError = "Firebase disabled for testing"
            initialized = false
            return false
        }

        // The application context is used so no shorter-lived context, such as an Activity, is
        // held or passed to Firebase.
        val appContext = context.applicationContext
        val result = runCatching {
            // If an app is already registered, that counts as success without reading any
            // resources.
            if (FirebaseApp.getApps(appContext).isEmpty()) {
                val options = buildOptions(appContext)
                if (options == null) {
                    // A missing required resource yields false without throwing. The message is
                    // then filled in below.
                    false
                } else {
                    FirebaseApp.initializeApp(appContext, options)
                    // Success is judged by whether an app is now registered, not by the return
                    // value of initializeApp.
                    FirebaseApp.getApps(appContext).isNotEmpty()
                }
            } else {
                true
            }
        }.onFailure { error ->
            lastError = error.message ?: error::class.java.name
            Log.e(TAG, "Firebase initialization failed", error)
        }
        // A thrown exception becomes false here.
        val success = result.getOrDefault(false)
        // An exception's message takes priority. The resource message appears only when nothing
        // else set lastError.
        if (!success && lastError == null) {
            lastError = "Firebase resources are incomplete (google-services.json missing values)."
        }
        initialized = success
        return success
    }

    /**
     * This is false both before any attempt and after a failed one.
     */
    fun isReady(): Boolean = initialized == true

    /**
     * This leaves the cached result untouched, so isReady is not affected.
     */
    fun recordError(error: Throwable) {
        lastError = error.message ?: error::class.java.name
        Log.e(TAG, "Firebase unavailable", error)
    }

    private fun buildOptions(context: Context): FirebaseOptions? {
        // The app id, API key and project id are all required. Any one missing or blank makes the
        // whole build return null.
        val applicationId = context.stringResource("google_app_id") ?: return null
        val apiKey = context.stringResource("google_api_key") ?: return null
        val projectId = context.stringResource("project_id") ?: return null
        // The sender id is optional and becomes an empty string when absent.
        val senderId = context.stringResource("gcm_defaultSenderId").orEmpty()
        val storageBucket = context.stringResource("google_storage_bucket")

        return FirebaseOptions.Builder()
            .setApplicationId(applicationId)
            .setApiKey(apiKey)
            .setProjectId(projectId)
            .setGcmSenderId(senderId)
            .apply {
                // The storage bucket is set only when the resource exists.
                if (storageBucket != null) {
                    setStorageBucket(storageBucket)
                }
            }
            .build()
    }

    private fun Context.stringResource(name: String): String? {
        return runCatching {
            // getIdentifier returns 0 for an unknown name. Blank values count as missing, and any
            // exception also gives null.
            val id = resources.getIdentifier(name, "string", packageName)
            if (id != 0) getString(id).takeIf { it.isNotBlank() } else null
        }.getOrNull()
    }
}
