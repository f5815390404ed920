/*
 * Streams a single user document as a nullable CustomerProfile, emitting again on each snapshot. A
 * blank userId emits null once and completes, and a missing document also maps to null, so
 * collectors cannot tell these cases apart. Errors are reported with OperationType.GET only when
 * the signed-in user is the one observed, then rethrown.
 */
package com.example.data

import com.example.model.CustomerProfile
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.snapshots
import com.google.firebase.firestore.toObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

fun CustomerAccountRepository.observeProfile(userId: String): Flow<CustomerProfile?> = flow {
    if (userId.isBlank()) {
        emit(null)
        return@flow
    }

    val path = "users/$userId"

    db.collection("users")
        .document(userId)
        .snapshots()
        .map { snapshot: DocumentSnapshot ->
            if (snapshot.exists()) {
                // ESTIMATE gives pending server timestamps a local estimate instead of null, so
                // freshly written fields don't read as empty before the server confirms them.
                snapshot.toObject<FirestoreUserProfile>(
                    DocumentSnapshot.ServerTimestampBehavior.ESTIMATE
                )?.toDomainProfile()
            } else {
                null
            }
        }
        .catch { throwable ->
            // Look for a Firestore error anywhere in the cause chain
            val firestoreError = generateSequence(throwable) { it.cause }
                .filterIsInstance<FirebaseFirestoreException>()
                .firstOrNull()

            if (firestoreError == null && throwable is CancellationException) {
                throw throwable
            }

            // The Firestore cause is preferred over its wrapper; a non-Exception Throwable with no
            // Firestore cause is left unreported.
            val error = firestoreError ?: throwable as? Exception
            if (error != null && auth.currentUser?.uid == userId) {
                handleFirestoreError(error, OperationType.GET, path)
            }
            throw throwable
        }
        .collect { emit(it) }
}
