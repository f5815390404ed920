package com.example.data

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await

class CustomerAccountRepository(
    private val db: FirebaseFirestore
) : CustomerRepository, AddressRepository, OrderRepository, CloudWishlistRepository, CloudCartRepository {

    override suspend fun removeWishlistItem(productId: String): Result<Unit> {
        // Fallback path for the error report when the user lookup or ID check fails before the
        // document reference exists.
        var targetPath = "users/wishlist/$productId"
        return try {
            val uid = requireUserId()
            // A failed check throws IllegalArgumentException, which is reported and returned as a
            // failure below.
            require(isValidFirestoreId(productId) && productId.length <= 64) { "Invalid product ID." }
            val docRef = db.collection("users").document(uid).collection("wishlist").document(productId)
            targetPath = docRef.path
            docRef.delete().await()
            Result.success(Unit)
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of becoming a Result.failure.
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.DELETE, targetPath); Result.failure(e)
        }
    }

    // Creates wishlist documents only for valid product IDs that are not stored yet.
    override suspend fun mergeWishlistItems(productIds: Set<String>): Result<Unit> {
        var basePath = "users/wishlist"
        return try {
            val uid = requireUserId()
            val wishlistRef = db.collection("users").document(uid).collection("wishlist")
            basePath = wishlistRef.path
            // Invalid IDs are dropped without failing the call. Writes run one at a time, so an
            // error midway keeps earlier documents.
            productIds.filter { isValidFirestoreId(it) && it.length <= 64 }.forEach { productId ->
                val docRef = wishlistRef.document(productId)
                // Existing documents are left untouched, so their createdAt is kept.
                val existing = docRef.get().await()
                if (!existing.exists()) {
                    docRef.set(
                        mapOf(
                            "userId" to uid,
                            "productId" to productId,
                            "createdAt" to FieldValue.serverTimestamp(),
                            "updatedAt" to FieldValue.serverTimestamp()
                        )
                    ).await()
                }
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.WRITE, basePath); Result.failure(e)
        }
    }

}
