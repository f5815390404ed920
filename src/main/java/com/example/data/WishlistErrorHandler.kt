package com.example.data

import com.google.firebase.firestore.FirebaseFirestoreException
import java.util.concurrent.CancellationException

internal class WishlistErrorHandler(
    private val repository: CustomerAccountRepository,
    private val userId: String,
    private val path: String
) {
    /**
     * Reports the first Firestore exception in the cause chain, otherwise e, as a LIST failure on
     * path, then always rethrows e.
     */
    suspend fun handle(e: Throwable) {
        val firestoreError = generateSequence(e) { it.cause }
            .filterIsInstance<FirebaseFirestoreException>()
            .firstOrNull()
        
        // Cancellation passes through untouched unless a Firestore error caused it;
        // errors are only reported while the same user is still signed in.
        if (firestoreError != null || e !is CancellationException) {
            val throwable = firestoreError ?: e
            // Throwables that are not Exceptions are never reported.
            if (throwable is Exception && repository.auth.currentUser?.uid == userId) {
                handleFirestoreError(throwable, OperationType.LIST, path)
            }
        }
        throw e
    }
}
