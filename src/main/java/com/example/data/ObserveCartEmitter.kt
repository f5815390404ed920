/*
 * Streams a user's cart from Firestore into the given collector as a sorted list of bag items,
 * emitting a new list on each snapshot and passing listener errors to handleObserveCartError.
 */
package com.example.data

import com.example.model.BagItem
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.snapshots
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

internal suspend fun CustomerAccountRepository.emitCart(
    collector: FlowCollector<List<BagItem>>,
    userId: String
) {
    // A blank id emits one empty list and returns without querying Firestore.
    if (userId.isBlank()) {
        collector.emit(emptyList())
    } else {
        // This path string is used only for error reporting.
        val path = "users/$userId/cart"
        db.collection("users")
            .document(userId)
            .collection("cart")
            .snapshots()
            .map { snapshot ->
                snapshot.toObjects(
                    FirestoreCartItem::class.java,
                    DocumentSnapshot.ServerTimestampBehavior.ESTIMATE
                )
                    .mapNotNull { it.toDomain() }
                    .sortedBy { it.pieceId + it.finishId }
            }
            .catch { throwable ->
                handleObserveCartError(
                    accountRepository = this@emitCart,
                    throwable = throwable,
                    userId = userId,
                    path = path
                )
            }
            .collect { collector.emit(it) }
    }
}
