/*
 * Streams a user's orders subcollection as lists of CustomerOrder, one list per snapshot update. A
 * blank userId yields one empty list and completes without querying Firestore. Failures pass
 * through handleOrdersError, which reports them only when the signed-in user matches userId and
 * then rethrows.
 */
package com.example.data

import com.example.model.CustomerOrder
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.snapshots
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

fun CustomerAccountRepository.observeOrders(userId: String): Flow<List<CustomerOrder>> = flow {
    if (userId.isBlank()) {
        emit(emptyList())
        return@flow
    }

    val path = "users/$userId/orders"

    db.collection("users")
        .document(userId)
        .collection("orders")
        .snapshots()
        .mapToOrders()
        .catch { e -> handleOrdersError(e, userId, path) }
        .collect { emit(it) }
}

// OrdersMapCollector maps each snapshot onto FirestoreOrder and sorts it newest first.
private fun Flow<QuerySnapshot>.mapToOrders(): Flow<List<CustomerOrder>> = OrdersMapFlow(this)

private fun CustomerAccountRepository.handleOrdersError(
    e: Throwable,
    userId: String,
    path: String
) {
    // Look for a Firestore error anywhere in the cause chain
    val firestoreError = generateSequence(e) { it.cause }
        .filterIsInstance<FirebaseFirestoreException>()
        .firstOrNull()

    // A bare cancellation is rethrown unreported so that coroutine cancellation is not logged as a
    // failure; a cancellation wrapping a Firestore error is still reported.
    if (firestoreError == null && e is CancellationException) throw e

    (firestoreError ?: e as? Exception)?.let { throwable ->
        auth.currentUser?.takeIf { it.uid == userId }?.let {
            handleFirestoreError(throwable, OperationType.LIST, path)
        }
    }

    // Rethrowing the original error ends the flow with that error for the collector.
    throw e
}
