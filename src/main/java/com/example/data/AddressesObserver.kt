/*
 * Turns one user's addresses subcollection into a live list of domain entries pushed into the
 * caller's collector. Listener failures go through handleFirestoreError before being rethrown.
 */
package com.example.data

import com.example.model.SavedAddressEntry
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.snapshots
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * Streams a user's saved addresses from Firestore, default address first, into a collector.
 */
internal class AddressesObserver(
    private val repository: CustomerAccountRepository,
    private val userId: String
) {
    /**
     * A blank userId emits one empty list and returns without touching Firestore.
     */
    suspend fun observe(collector: FlowCollector<List<SavedAddressEntry>>) {
        if (userId.isBlank()) {
            collector.emit(emptyList())
            return
        }

        val path = "users/$userId/addresses"
        val ref = repository.db.collection("users")
            .document(userId)
            .collection("addresses")

        // Every snapshot is re-mapped in full. Sorting the Boolean defaultAddress descending puts
        // true entries first, and the stable sort keeps the rest in snapshot order.
        ref.snapshots()
            .map { snap ->
                snap.toObjects(FirestoreSavedAddress::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE)
                    .sortedByDescending { it.defaultAddress }
                    .map { model -> model.toDomain() }
            }
            .catch { e ->
                val exception = generateSequence<Throwable>(e) { it.cause }
                    .filterIsInstance<FirebaseFirestoreException>()
                    .firstOrNull() ?: if (e is CancellationException) throw e else e as? Exception
                // The cause chain is searched for a FirebaseFirestoreException. Failing that, a
                // CancellationException is rethrown at once and a non-Exception throwable is not
                // reported.
                exception?.let {
                    if (repository.auth.currentUser?.uid == userId) {
                        handleFirestoreError(it, OperationType.LIST, path)
                    }
                }
                // Reporting happens only while the signed-in uid equals userId, and the original
                // error is rethrown either way.
                throw e
            }
            .collect { collector.emit(it) }
    }
}
