package com.example.data

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await

/**
 * Firestore-backed implementation of the customer account data layer.
 *
 * Cart lines live at users/{uid}/cart/{cartId}, one document per pieceId + finishId.
 */
class CustomerAccountRepository(
    private val db: FirebaseFirestore
) : CustomerRepository, AddressRepository, OrderRepository,
    CloudWishlistRepository, CloudCartRepository {

    override suspend fun updateCartQuantity(pieceId: String, finishId: String, delta: Int): Result<Unit> {
        val uid: String
        val docId: String
        val ref: com.google.firebase.firestore.DocumentReference
        val path: String
        try {
            uid = requireUserId()
            docId = cartDocId(pieceId, finishId)
            require(isValidFirestoreId(docId)) { "Invalid cart item ID." }
            ref = db.collection("users").document(uid).collection("cart").document(docId)
            path = ref.path
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation propagates instead of becoming a
            // Result.failure.
            throw e
        } catch (e: Exception) {
            // The document path is not known yet, so the error is reported against the generic
            // collection label.
            handleFirestoreError(e, OperationType.UPDATE, "users/cart")
            return Result.failure(e)
        }
        try {
            val snap = ref.get().await()
            // A missing line is left missing. A positive delta never creates a cart entry, and the
            // call still reports success.
            if (!snap.exists()) return Result.success(Unit)

            // Quantities are kept within 1..20; dropping to zero or below removes the line.
            val currentQty = (snap.getLong("quantity") ?: 1L).toInt().coerceIn(1, 20)
            // Only the upper bound is clamped here, so a large negative delta reaches the delete
            // branch. For example, 3 with delta -5 gives -2 and removes the line, while 18 with
            // delta +5 is capped at 20.
            val newQty = (currentQty + delta).coerceAtMost(20)
            if (newQty <= 0) {
                ref.delete().await()
            } else {
                ref.update(
                    mapOf(
                        "quantity" to newQty,
                        "updatedAt" to FieldValue.serverTimestamp()
                    )
                ).await()
            }
        } catch (e: CancellationException) { throw e }
        catch (e: Exception) { handleFirestoreError(e, OperationType.UPDATE, path); return Result.failure(e) }
        return Result.success(Unit)
    }

    override suspend fun removeCartItem(pieceId: String, finishId: String): Result<Unit> {
        val uid: String
        val docId: String
        val ref: com.google.firebase.firestore.DocumentReference
        val path: String
        try {
            uid = requireUserId()
            docId = cartDocId(pieceId, finishId)
            require(isValidFirestoreId(docId)) { "Invalid cart item ID." }
            ref = db.collection("users").document(uid).collection("cart").document(docId)
            path = ref.path
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.DELETE, "users/cart")
            return Result.failure(e)
        }
        // Firestore treats deleting an absent document as success, so repeated removes also
        // succeed.
        try { ref.delete().await() }
        catch (e: CancellationException) { throw e }
        catch (e: Exception) { handleFirestoreError(e, OperationType.DELETE, path); return Result.failure(e) }

        return Result.success(Unit)
    }

}
