package com.example.data

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await

class CustomerAccountRepository(
    @PublishedApi internal val db: FirebaseFirestore
) : CustomerRepository, AddressRepository, OrderRepository, CloudWishlistRepository, CloudCartRepository {

    // Adds a piece to the user's cart, or raises the quantity of an item already there,
    // and reports Firestore failures.
    override suspend fun addOrIncrementCartItem(
        pieceId: String,
        finishId: String,
        quantity: Int,
        variantSku: String
    ): Result<Unit> {
        // Starts as the collection path so the error handler still gets a path when the user or ID
        // checks fail before the document reference exists.
        var path = "users/cart"
        return try {
            val uid = requireUserId()
            require(isValidFirestoreId(pieceId) && pieceId.length <= 64) { "Invalid piece ID." }
            require(isValidFirestoreId(finishId) && finishId.length <= 64) { "Invalid finish ID." }

            val cartId = cartDocId(pieceId, finishId)
            require(isValidFirestoreId(cartId)) { "Invalid cart item ID." }

            // Zero or negative requests add 1, and larger ones add at most 20.
            val safeAdd = quantity.coerceIn(1, 20)
            val safeVariantSku = variantSku.trim().take(40)

            val ref = db.collection("users").document(uid)
                .collection("cart").document(cartId)
            path = ref.path

            val snap = ref.get().await()
            if (snap.exists()) {
                // A missing quantity counts as 1, and a stored value outside 1..20 is clamped
                // first.
                val currentQty = ((snap.getLong("quantity") ?: 1L).toInt()).coerceIn(1, 20)
                // The sum is capped at 20, e.g. 18 stored plus 5 added stores 20.
                val newQty = (currentQty + safeAdd).coerceIn(1, 20)
                // A blank SKU keeps the one already stored instead of erasing it.
                val effectiveSku = safeVariantSku.ifBlank {
                    (snap.getString("variantSku") ?: "").take(40)
                }
                ref.update(
                    mapOf(
                        "quantity" to newQty,
                        "variantSku" to effectiveSku,
                        "updatedAt" to FieldValue.serverTimestamp()
                    )
                ).await()
            } else {
                ref.set(
                    mapOf(
                        "userId" to uid,
                        "pieceId" to pieceId,
                        "finishId" to finishId,
                        "variantSku" to safeVariantSku,
                        "quantity" to safeAdd,
                        "createdAt" to FieldValue.serverTimestamp(),
                        "updatedAt" to FieldValue.serverTimestamp()
                    )
                ).await()
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not reported as a failed Result.
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.WRITE, path)
            Result.failure(e)
        }
    }
}
