/*
 * Walks one Google account through interactive sign-in, silent restore after a Firebase sign-out,
 * sign-out with cleanup and a cancelled chooser, recording each callback into seen. The
 * dar.google.account and dar.google.name properties choose what the account chooser answers. As
 * the final list shows, the value "cancel" makes the chooser cancel.
 */
package com.example.data

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DarGoogleAuthTest {
    /**
     * Clears both properties and the Firebase session so that no answer or user carries into
     * another test.
     */
    @After
    fun clear() {
        System.clearProperty("dar.google.account")
        System.clearProperty("dar.google.name")
        Firebase.auth.signOut()
    }

    @Test
    fun googleAccountSignsInRestoresSilentlyAndCancels() = runBlocking {
        // Must run before CredentialManager.create below.
        useManifestCredentialProvider()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val credentials = CredentialManager.create(context)
        val seen = mutableListOf<String>()
        // coroutineScope does not return until the work the helpers start in this scope is done,
        // so seen is complete before the next step.
        suspend fun signIn() = coroutineScope {
            signInWithGoogleInteractive(context, credentials, this,
                onSuccess = { seen += "${it.email} ${it.displayName}" },
                onCancelled = { seen += "cancelled" }, onError = { seen += it })
        }
        suspend fun restore() = coroutineScope {
            attemptSilentGoogleSignIn(context, credentials, this, onSignedIn = { seen += "restored ${it.uid}" })
        }
        System.setProperty("dar.google.account", "noura@example.com")
        System.setProperty("dar.google.name", "Noura Saleh")
        signIn()
        val uid = Firebase.auth.currentUser!!.uid
        // The Firebase session is gone but the account is authorized: restored without a chooser, same user.
        Firebase.auth.signOut()
        restore()
        // After signing out with cleanup, auto-select is off and nothing is restored.
        coroutineScope { signOutWithCleanup(credentials, this) }
        // Adds nothing to seen, which the final list confirms.
        restore()
        System.setProperty("dar.google.account", "cancel")
        signIn()
        assertEquals(listOf("noura@example.com Noura Saleh", "restored $uid", "cancelled"), seen)
        // Neither the restore after cleanup nor the cancelled sign-in leaves a user signed in.
        assertEquals(null, Firebase.auth.currentUser)
    }
}
