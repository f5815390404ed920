// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), a sign-in service that is
// not served here: a plain local sign-in with only the members the app calls. One FirebaseAuth per
// process. signInWithCredential accepts the Google ID token of GoogleAuthProvider.getCredential and
// makes the user from it without checking any signature: the token is read as a JWT (three
// base64url parts, "header.payload.signature"), whose payload is JSON with "sub" (the account id,
// used as the uid), "email", "name" and optionally "email_verified". A token that cannot be read
// fails the sign-in. The user's ID token (getIdToken) is a random string recorded in IdTokens, which
// the local shop backend asks to tell whose it is; a deleted user's tokens are forgotten.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** The listener is called at once with the current state, then after every sign-in and sign-out. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val user = try {
            val token = requireNotNull(credential.idToken) { "The credential has no ID token." }
            val parts = token.split('.')
            require(parts.size == 3) { "The ID token is not a JWT." }
            val claims = JSONObject(String(Base64.getUrlDecoder().decode(parts[1].trimEnd('=')), Charsets.UTF_8))
            val uid = claims.optString("sub")
            require(uid.isNotBlank()) { "The ID token has no subject." }
            FirebaseUser(
                auth = this,
                uid = uid,
                email = claims.optString("email").ifBlank { null },
                displayName = claims.optString("name").ifBlank { null },
                isEmailVerified = claims.optBoolean("email_verified", false),
            )
        } catch (e: Exception) {
            return Tasks.forException(FirebaseAuthInvalidCredentialsException(e.message ?: "Invalid credential."))
        }
        setUser(user)
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() = setUser(null)

    internal fun deleted(user: FirebaseUser) {
        IdTokens.forget(user.uid)
        if (currentUser?.uid == user.uid) setUser(null)
    }

    private fun setUser(user: FirebaseUser?) {
        currentUser = user
        listeners.forEach { it.onAuthStateChanged(this) }
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

val Firebase.auth: FirebaseAuth get() = FirebaseAuth.getInstance()

class AuthResult internal constructor(val user: FirebaseUser?)

open class AuthCredential internal constructor(val provider: String, internal val idToken: String?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential("google.com", idToken)
}

class FirebaseAuthInvalidCredentialsException(message: String) : Exception(message)
