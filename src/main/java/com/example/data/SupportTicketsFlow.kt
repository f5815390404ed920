/*
 * Streams a user's support tickets from Firestore into the receiving flow collector, emitting the
 * whole list again on every snapshot of the collection. Each snapshot becomes domain tickets
 * sorted newest first, with pending server timestamps estimated. Errors may be reported through
 * handleFirestoreError and are then always rethrown, so collection still fails.
 */
package com.example.data

import com.example.model.SupportTicketReceipt
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.snapshots
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

suspend fun FlowCollector<List<SupportTicketReceipt>>.emitSupportTickets(
    repository: CustomerAccountRepository,
    userId: String
) {
    // A blank user id yields one empty list and opens no listener.
    if (userId.isBlank()) {
        emit(emptyList())
        return
    }
    // Only labels reported errors.
    val path = "users/$userId/supportTickets"
    repository.db.collection("users").document(userId).collection("supportTickets")
        .snapshots()
        .map { snapshot ->
            snapshot.toObjects(
                FirestoreSupportTicket::class.java,
                DocumentSnapshot.ServerTimestampBehavior.ESTIMATE
            ).map { ticket ->
                ticket.toDomain()
            }.sortedByDescending { it.createdEpochMillis }
        }
        .catch { e ->
            // Cancellation passes through untouched unless a Firestore error caused it;
            // errors are only reported while the same user is still signed in.
            val firestoreError = generateSequence(e) { it.cause }
                .filterIsInstance<FirebaseFirestoreException>()
                .firstOrNull()
            // A CancellationException caused by a FirebaseFirestoreException is still reported,
            // passing the Firestore exception rather than the wrapper.
            if (firestoreError != null || e !is CancellationException) {
                val throwable: Throwable = firestoreError ?: e
                if (throwable is Exception && repository.auth.currentUser?.uid == userId) {
                    handleFirestoreError(throwable, OperationType.LIST, path)
                }
            }
            throw e
        }
        .collect { emit(it) }
}
