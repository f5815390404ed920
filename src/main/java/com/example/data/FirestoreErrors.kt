/*
 * Turns a Firestore failure into one JSON string holding the error message, operation type, path
 * and the signed-in user's identity, then logs it at error level and returns it; the listener
 * helper sends its failures through the same path under the list operation type.
 */
package com.example.data

import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FirebaseFirestoreException
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CancellationException

fun handleFirestoreError(exception: Throwable, operationType: OperationType, path: String?): String {
    // Walks the cause chain, starting with the exception itself: it takes the first
    // FirebaseFirestoreException, otherwise the first throwable that is not a cancellation,
    // otherwise the original exception.
    val throwables = generateSequence(exception) { it.cause }
    val error = throwables.firstOrNull { it is FirebaseFirestoreException }
        ?: throwables.firstOrNull { it !is CancellationException }
        ?: exception

    val firebaseUser = Firebase.auth.currentUser
    val providerData = if (firebaseUser != null) {
        firebaseUser.providerData.map {
            JSONObject().apply {
                put("providerId", it.providerId)
                put("email", it.email)
            }
        }
    } else {
        emptyList<JSONObject>()
    }
    
    // With no signed-in user, providerInfo is an empty array and the null user fields are left out
    // of the object.
    val authInfo = JSONObject().apply {
        put("userId", firebaseUser?.uid)
        put("email", firebaseUser?.email)
        put("emailVerified", firebaseUser?.isEmailVerified)
        put("tenantId", firebaseUser?.tenantId)
        put("providerInfo", JSONArray(providerData))
    }
    
    val logJson = JSONObject().apply {
        put("error", error.message ?: error.toString())
        put("operationType", operationType.value)
        put("path", path)
        put("authInfo", authInfo)
    }
    
    val stringError = logJson.toString()
    Log.e("FirestoreError", "Firestore Error: $stringError")
    return stringError
}

/** Reports a failed snapshot listener on [path]; the caller decides what to emit afterwards. */
fun logSnapshotListenerFailure(path: String, error: Throwable) {
    // The returned string is dropped here; only the log entry matters.
    handleFirestoreError(error, OperationType.LIST, path)
}
