package com.example.data

import com.google.firebase.firestore.FirebaseFirestore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await

class CustomerAccountRepository(
    private val db: FirebaseFirestore
) : CustomerRepository, AddressRepository, OrderRepository, CloudWishlistRepository, CloudCartRepository {

    private companion object {
        private const val COL_USERS = "users"
        private const val COL_CART = "cart"

        private const val FIELD_QUANTITY = "quantity"
    }

    // ─── Cart ─────────────────────────────────────────────────────────────────

    // Moves a cart item to another finish, keeping its quantity; the old entry is deleted only once the new one is written.
    override suspend fun changeCartVariant(
        pieceId: String,
        oldFinishId: String,
        newFinishId: String,
        newVariantSku: String
    ): Result<Unit> {
        // With equal finishes the add would increment this same entry and the delete would then
        // remove it, so the item would vanish.
        if (oldFinishId == newFinishId) return Result.success(Unit)
        var errorPath = "$COL_USERS/$COL_CART"
        return try {
            val uid = requireUserId()
            if (!isValidFirestoreId(pieceId) || pieceId.length > 64) throw IllegalArgumentException("Invalid piece ID.")
            if (!isValidFirestoreId(oldFinishId) || oldFinishId.length > 64) throw IllegalArgumentException("Invalid old finish ID.")
            if (!isValidFirestoreId(newFinishId) || newFinishId.length > 64) throw IllegalArgumentException("Invalid new finish ID.")

            val oldRef = db.collection(COL_USERS).document(uid).collection(COL_CART).document(cartDocId(pieceId, oldFinishId))
            // Failures report the exact cart document being handled rather than the collection.
            errorPath = oldRef.path
            val snap = oldRef.get().await()
            if (!snap.exists()) return Result.success(Unit)
            // A missing quantity counts as 1, and any stored value is clamped to 1–20, so 35 moves
            // as 20.
            val qty = (snap.getLong(FIELD_QUANTITY) ?: 1L).toInt().coerceIn(1, 20)
            val result = addOrIncrementCartItem(pieceId, newFinishId, qty, newVariantSku)
            // If the add fails, the item stays under its old finish.
            if (result.isSuccess) oldRef.delete().await()
            result
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.WRITE, errorPath)
            Result.failure(e)
        }
    }

    override suspend fun clearCart(): Result<Unit> {
        var errorPath = "$COL_USERS/$COL_CART"
        return try {
            val uid = requireUserId()
            val colRef = db.collection(COL_USERS).document(uid).collection(COL_CART)
            errorPath = colRef.path
            // Deletes run one by one, so a failure partway leaves the remaining items.
            colRef.get().await().documents.forEach { doc ->
                errorPath = doc.reference.path
                doc.reference.delete().await()
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.DELETE, errorPath)
            Result.failure(e)
        }
    }
}
