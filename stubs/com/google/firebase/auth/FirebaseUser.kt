// Stand-in for Firebase Authentication's user (com.google.firebase:firebase-auth): the signed-in user
// that FirebaseAuth.kt makes from a Google ID token, with only the members the app calls, and
// IdTokens, this stand-in's own record of the ID tokens it has issued (the part a backend checks
// with Firebase's Admin SDK; not a Firebase API).
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class FirebaseUser internal constructor(
    private val auth: FirebaseAuth,
    val uid: String,
    val email: String?,
    val displayName: String?,
    val isEmailVerified: Boolean,
) {
    val tenantId: String? get() = null

    /** The Google account it signed in with. */
    val providerData: List<UserInfo> get() = listOf(UserInfo("google.com", email))

    private var idToken: String? = null

    /** The same token until [forceRefresh] asks for a new one. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = synchronized(this) {
        if (forceRefresh || idToken == null) idToken = IdTokens.issue(uid)
        Tasks.forResult(GetTokenResult(idToken))
    }

    /** Deletes the account: its ID tokens stop being valid and, if it is the current user, it is signed out. */
    fun delete(): Task<Void> {
        auth.deleted(this)
        return Tasks.forResult(null)
    }
}

class UserInfo internal constructor(val providerId: String, val email: String?)

class GetTokenResult internal constructor(val token: String?)

/** ID tokens issued by this stand-in, each mapped to its user's uid. */
object IdTokens {
    private val uidByToken = ConcurrentHashMap<String, String>()

    internal fun issue(uid: String): String = "local-id-token.${UUID.randomUUID()}".also { uidByToken[it] = uid }

    internal fun forget(uid: String) {
        uidByToken.values.removeAll { it == uid }
    }

    /** The uid the token was issued to, or null for a token this stand-in never issued (or has forgotten). */
    fun uidFor(token: String): String? = uidByToken[token]
}
