package com.example.data

import com.example.model.CustomerOrder
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await
import java.util.UUID
import java.util.concurrent.CancellationException

class CustomerAccountRepository(
    private val db: FirebaseFirestore = FirebaseFirestore.getInstance()
) : CustomerRepository, AddressRepository, OrderRepository, CloudWishlistRepository, CloudCartRepository {

    /**
     * Subcollections are cleared before the user document because deleting a Firestore document
     * leaves its subcollections in place. A failure partway returns failure with earlier deletions
     * kept.
     */
    suspend fun deleteUserData(): Result<Unit> {
        return try {
            val uid = requireUserId()
            val userDoc = db.collection("users").document(uid)
            
            // Delete subcollection documents in batches of up to 200
            val subcollections = listOf("addresses", "wishlist", "cart", "supportTickets", "orders")
            for (sub in subcollections) {
                val collection = userDoc.collection(sub)
                // Each pass re-reads from the start because the previous page's documents are
                // already deleted.
                var snap = collection.limit(200).get().await()
                while (!snap.isEmpty) {
                    val batch = db.batch()
                    for (document in snap.documents) {
                        batch.delete(document.reference)
                    }
                    batch.commit().await()
                    // A page smaller than 200 means the collection is now empty, so the extra read
                    // is skipped.
                    if (snap.size() < 200) break
                    snap = collection.limit(200).get().await()
                }
            }
            
            // Delete the user document
            userDoc.delete().await()
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.DELETE, "users")
            Result.failure(e)
        }
    }

    // ----------------------
    // Orders (OrderRepository)
    // ----------------------
    override suspend fun recordOrder(
        order: CustomerOrder
    ): Result<Unit> {
        // Path reported on failure until the order document is resolved
        var path = "users/orders"
        return try {
            val uid = requireUserId()
            // The document ID falls back to the reference number with hyphens turned to
            // underscores. If that is also invalid, it becomes "ord_" plus the first 10 hex digits
            // of a random UUID.
            val safeDocId = if (isValidFirestoreId(order.id)) {
                order.id
            } else {
                val refBased = order.referenceNumber.replace("-", "_")
                if (isValidFirestoreId(refBased)) refBased else "ord_${UUID.randomUUID().toString().replace("-", "").take(10)}"
            }
            
            val orderDoc = db.collection("users").document(uid).collection("orders").document(safeDocId)
            // From here, failures report the real document path instead of the placeholder.
            path = orderDoc.path
            
            // Only the first 20 items are summarised, each quantity clamped to 1..20.
            val lineItemsSummary = order.items.take(20).map { item ->
                mapOf(
                    "pieceId" to item.pieceId,
                    "finishId" to item.finishId,
                    "sku" to item.sku,
                    "titleEn" to item.pieceTitle.en.take(80),
                    "titleAr" to item.pieceTitle.ar.take(80),
                    "finishNameEn" to item.finishName.en.take(60),
                    "finishNameAr" to item.finishName.ar.take(60),
                    "finishHex" to item.finishHex,
                    "quantity" to item.quantity.coerceIn(1, 20),
                    "unitPriceSar" to item.unitPriceSar.coerceAtLeast(0),
                    "lineTotalSar" to item.lineTotalSar.coerceAtLeast(0)
                )
            }
            // This is thrown inside the try, so an order with no items comes back as a failed
            // Result.
            if (lineItemsSummary.isEmpty()) {
                throw IllegalArgumentException("Order must contain at least one item.")
            }
            
            val orderMap = mapOf(
                "userId" to uid,
                "referenceNumber" to order.referenceNumber.trim().take(32),
                "status" to order.status.name,
                "cityId" to sanitizeCityId(order.cityId),
                "recipientName" to order.address.recipientName.trim().take(80),
                "phoneNumber" to order.address.phoneNumber.trim().take(20),
                "district" to order.address.district.trim().take(80),
                "streetAndBuilding" to order.address.streetAndBuilding.trim().take(140),
                "deliveryNotes" to order.address.deliveryNotes.trim().take(240),
                "deliverySlotName" to order.deliverySlot.name,
                "paymentMethodName" to order.paymentMethod.name,
                "promoCode" to (order.pricing.appliedPromoCode ?: "").take(32),
                "itemCount" to order.pricing.itemCount.coerceIn(1, 200),
                "subtotalSar" to order.pricing.subtotalSar.coerceIn(0, 5_000_000),
                "discountSar" to order.pricing.discountSar.coerceIn(0, 5_000_000),
                "deliveryFeeSar" to order.pricing.deliveryFeeSar.coerceIn(0, 50_000),
                "netExclVatSar" to order.pricing.netExclVatSar.coerceIn(0, 5_000_000),
                "vatIncludedSar" to order.pricing.vatIncludedSar.coerceIn(0, 5_000_000),
                "totalSar" to order.pricing.totalSar.coerceIn(0, 5_000_000),
                "demoPayment" to true,
                "lineItemsSummary" to lineItemsSummary,
                "createdAt" to FieldValue.serverTimestamp(),
                "updatedAt" to FieldValue.serverTimestamp()
            )
            
            // set replaces any existing order stored under the same ID.
            orderDoc.set(orderMap).await()
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.CREATE, path)
            Result.failure(e)
        }
    }

}
