package com.example.data

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await

@Suppress("SwallowedException")
class CustomerAccountRepository(private val db: FirebaseFirestore) :
    CustomerRepository,
    AddressRepository,
    OrderRepository,
    CloudWishlistRepository,
    CloudCartRepository {

    override suspend fun deleteAddress(addressId: String): Result<Unit> {
        // Fallback path for the error report if the user ID or the ID check fails before the real
        // reference exists.
        var path = "users/addresses/$addressId"
        return try {
            val uid = requireUserId()
            require(isValidFirestoreId(addressId)) { "Invalid address ID." }
            val ref = db.collection("users").document(uid).collection("addresses").document(addressId)
            path = ref.path
            ref.delete().await()
            Result.success(Unit)
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of becoming a failed Result.
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.DELETE, path)
            Result.failure(e)
        }
    }

    override suspend fun setDefaultAddress(addressId: String): Result<Unit> {
        var path = "users/addresses/$addressId"
        return try {
            val uid = requireUserId()
            require(isValidFirestoreId(addressId)) { "Invalid address ID." }
            val collection = db.collection("users").document(uid).collection("addresses")
            val addresses = collection.get().await()

            // Only documents whose flag differs from the wanted state are written.
            for (doc in addresses.documents) {
                val isDefault = doc.id == addressId
                // A missing field reads as null, which never equals isDefault, so that document is
                // written and gets an explicit value.
                if (doc.getBoolean("defaultAddress") != isDefault) {
                    // A failed write reports this document's path.
                    path = doc.reference.path
                    // Writes run one at a time and not as a batch, so a failure midway keeps the
                    // earlier updates.
                    doc.reference.update(
                        mapOf(
                            "defaultAddress" to isDefault,
                            "updatedAt" to FieldValue.serverTimestamp()
                        )
                    ).await()
                }
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.UPDATE, path)
            Result.failure(e)
        }
    }

}
