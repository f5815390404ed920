/*
 * Signs users in to Firebase with Google ID tokens from Credential Manager, watches the Firebase
 * signed-in user as a Flow, and signs out. Both sign-in functions read the web client ID resource,
 * build a GetCredentialRequest and then work inside a coroutine launched in the caller's scope.
 * That coroutine fetches a credential, checks that it is a Google ID token, turns it into a
 * Firebase credential and signs in, then reports through callbacks. All functions share the
 * Firebase.auth current user. Sign-out clears Credential Manager state first, then signs out of
 * Firebase.
 */
package com.example.data

import android.content.Context
import android.util.Log
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import com.example.R
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.auth
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Log tag for the interactive sign-in and sign-out messages.
 */
private const val AUTH_TAG = "Auth"

/**
 * Cold flow that emits [FirebaseAuth.getCurrentUser] whenever the signed-in
 * identity changes.
 */
fun FirebaseAuth.authStateFlow(): Flow<FirebaseUser?> = callbackFlow {
    // The listener callback cannot suspend, so trySend is used and a failed send is ignored;
    // Firebase also calls the listener when it is registered, so collectors get the current user
    // first.
    val listener = FirebaseAuth.AuthStateListener { firebaseAuth ->
        trySend(firebaseAuth.currentUser)
    }
    addAuthStateListener(listener)
    // Keeps the producer alive until the collector cancels, then removes the listener so it is not
    // left registered on the FirebaseAuth instance.
    awaitClose { removeAuthStateListener(listener) }
}

/**
 * Silent Google Sign-In attempt that never shows a dialog.
 * If the user is already authenticated with Firebase, that user is reported
 * straight away.
 * If a Google account on the device is already authorized for this app,
 * Credential Manager auto-completes and the resulting ID token is
 * exchanged for a Firebase session.
 */
fun attemptSilentGoogleSignIn(
    context: Context,
    credentialManager: CredentialManager,
    scope: CoroutineScope,
    onSignedIn: (FirebaseUser) -> Unit,
    onDone: () -> Unit = {},
) {
    // If a user is already signed in, no credential request is made. Each early return below also
    // calls onDone so callers waiting on completion are released.
    val currentUser = Firebase.auth.currentUser
    if (currentUser != null) {
        onSignedIn(currentUser)
        onDone()
        return
    }

    // A missing resource makes getString throw; the silent path treats this as "no silent sign-in"
    // and does not report an error.
    val webClientId = try {
        context.getString(R.string.default_web_client_id)
    } catch (_: Exception) {
        onDone()
        return
    }
    if (webClientId.isBlank()) {
        onDone()
        return
    }

    // Filtering by authorized accounts limits matches to accounts that already granted this app,
    // and auto-select lets a single match return without showing a picker.
    val googleIdOption = GetGoogleIdOption.Builder()
        .setFilterByAuthorizedAccounts(true)
        .setServerClientId(webClientId)
        .setAutoSelectEnabled(true)
        .build()
    val request = GetCredentialRequest.Builder()
        .addCredentialOption(googleIdOption)
        .build()

    scope.launch {
        try {
            val result = credentialManager.getCredential(context, request)
            val credential = result.credential
            if (credential is CustomCredential &&
                credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
            ) {
                val googleIdToken = GoogleIdTokenCredential.createFrom(credential.data)
                val firebaseCred = GoogleAuthProvider.getCredential(googleIdToken.idToken, null)
                // If Firebase returns no user, onSignedIn is skipped and only onDone runs from
                // finally.
                val firebaseUser = Firebase.auth.signInWithCredential(firebaseCred).await().user
                if (firebaseUser != null) {
                    onSignedIn(firebaseUser)
                }
            }
        } catch (e: CancellationException) {
            // Rethrow so cancellation propagates; onDone still runs in finally.
            throw e
        } catch (e: Exception) {
            // Silent auth is best-effort only: swallow and fall through.
        } finally {
            // Runs after success, a non-Google credential, a swallowed error or cancellation, so
            // onDone fires once for the launched attempt.
            onDone()
        }
    }
}

/**
 * Interactive Google Sign-In dialog. Uses the
 * CredentialManager → Firebase ID-token exchange path.
 */
fun signInWithGoogleInteractive(
    context: Context,
    credentialManager: CredentialManager,
    scope: CoroutineScope,
    onSuccess: (FirebaseUser) -> Unit,
    onCancelled: () -> Unit,
    onError: (String) -> Unit,
) {
    // Unlike the silent path, missing or blank configuration is reported to the caller through
    // onError.
    val webClientId = try {
        context.getString(R.string.default_web_client_id)
    } catch (_: Exception) {
        onError("Google Sign-In configuration missing (default_web_client_id not found).")
        return
    }
    if (webClientId.isBlank()) {
        onError("Google Sign-In Web Client ID is empty.")
        return
    }

    // This option starts the explicit Sign in with Google flow, which is not limited to accounts
    // already authorized for the app.
    val googleSignInOption = GetSignInWithGoogleOption.Builder(serverClientId = webClientId)
        .build()
    val request = GetCredentialRequest.Builder()
        .addCredentialOption(googleSignInOption)
        .build()

    scope.launch {
        try {
            val result = credentialManager.getCredential(context, request)
            val credential = result.credential
            if (credential !is CustomCredential ||
                credential.type != GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
            ) {
                onError("Unexpected credential type received.")
                // Exits only the launched coroutine; no further callback runs after onError.
                return@launch
            }

            val idToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
            val firebaseCred = GoogleAuthProvider.getCredential(idToken, null)
            val authResult = Firebase.auth.signInWithCredential(firebaseCred).await()
            val firebaseUser = authResult.user
            if (firebaseUser != null) {
                onSuccess(firebaseUser)
            } else {
                onError("Firebase user was not returned after Google Sign-In.")
            }
        } catch (e: GetCredentialCancellationException) {
            Log.w(AUTH_TAG, "Google Sign-In cancelled or dismissed: ${e.message}", e)
            onCancelled()
        } catch (e: CancellationException) {
            // Coroutine cancellation is rethrown without calling any callback, so the caller gets
            // no outcome when its scope is cancelled.
            throw e
        } catch (e: Exception) {
            Log.e(AUTH_TAG, "Google Sign-In failed", e)
            onError("Google Sign-In could not be completed. Please try again.")
        }
    }
}

/**
 * Explicitly clears Credential Manager cached credential state before signing out Firebase.
 */
fun signOutWithCleanup(
    credentialManager: CredentialManager,
    scope: CoroutineScope,
    beforeSignOut: () -> Unit = {},
    onComplete: () -> Unit = {},
) {
    scope.launch {
        // NonCancellable lets the clear-then-sign-out sequence, including the delay, finish even
        // if the scope is cancelled partway through.
        withContext(NonCancellable) {
            try {
                beforeSignOut()
                delay(40)
                credentialManager.clearCredentialState(ClearCredentialStateRequest())
            } catch (e: Exception) {
                // Credential Manager clearing is best-effort; Firebase sign-out always runs.
                Log.w(AUTH_TAG, "Failed to clear credential state: ${e.message}")
            } finally {
                // In finally, so Firebase sign-out and onComplete still run when beforeSignOut or
                // clearing throws.
                Firebase.auth.signOut()
                onComplete()
            }
        }
    }
}
