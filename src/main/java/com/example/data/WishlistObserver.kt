/*
 * Streams a user's Firestore wishlist into a caller-supplied collector as WishlistState values,
 * each holding the set of product ids. Calling invoke suspends while the snapshot listener runs. A
 * blank user id emits one default WishlistState instead. A listener failure is logged and ends the
 * stream with a default WishlistState.
 */
package com.example.data

import com.example.model.WishlistState
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.snapshots

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

internal class WishlistObserver(
    private val userId: String,
    private val repository: CustomerAccountRepository,
    private val collector: FlowCollector<WishlistState>,
) {

    suspend operator fun invoke() {
        if (userId.isBlank()) {
            collector.emit(WishlistState())
            return
        }

        val path = "users/$userId/wishlist"
        val wishlistFlow  = repository.db
            .collection("users")
            .document(userId)
            .collection("wishlist")
            .snapshots()

        wishlistFlow
            .map { snapshot: QuerySnapshot ->
                val items = snapshot.toObjects(
                    FirestoreWishlistItem::class.java,
                    DocumentSnapshot.ServerTimestampBehavior.ESTIMATE,
                )
                // Blank resolved ids are dropped and duplicates collapse, so two documents for the
                // same product yield one id.
                val ids = items.mapNotNull { it.resolvedProductId().takeIf(String::isNotBlank) }.toSet()
                WishlistState(ids, true)
            }
            .catch { error ->
                logSnapshotListenerFailure(path, error)
                emit(WishlistState())
            }
            .collect { state: WishlistState ->
                collector.emit(state)
            }
    }
}
