package com.example.data

import com.example.model.SavedAddressEntry
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await
import java.util.UUID
import java.util.concurrent.CancellationException

class CustomerAccountRepository
private constructor(
    private val db: FirebaseFirestore
) : CustomerRepository, AddressRepository, OrderRepository, CloudWishlistRepository, CloudCartRepository {

    // Creates or updates the address document; when it becomes the default,
    // the default flag is cleared on every other saved address first.
    override suspend fun saveAddress(entry: SavedAddressEntry): Result<Unit> {
        // Starts as a collection-level path so failures before the document reference exists (no
        // user, invalid entry) still report a location.
        var path = "users/addresses"
        return try {
            val uid = requireUserId()
            require(entry.isValid()) { "Address fields fail validation." }
            // A caller-supplied id is reused only if it passes isValidFirestoreId; otherwise a new
            // one is built from the first 12 hex digits of a random UUID, e.g.
            // "addr_3f2a9c1b7d4e".
            val addressId = entry.id?.takeIf { isValidFirestoreId(it) } ?: ("addr_${UUID.randomUUID().toString().replace("-", "").take(12)}")
            val collection =
                db.collection("users")
                    .document(uid)
                    .collection("addresses")
            val reference = collection.document(addressId)
            path = reference.path
            // Read up front so the choice between update and set below reflects whether this
            // address already existed.
            val snapshot = reference.get().await()
            if (entry.defaultAddress) {
                // Excludes the address being saved so only other defaults are cleared; each update
                // is awaited in turn.
                collection.get().await().documents
                    .filter { document ->
                        document.id != addressId &&
                            document.getBoolean("defaultAddress") == true
                    }.forEach { document ->
                        document.reference.update(
                            mapOf(
                                "defaultAddress" to false,
                                "updatedAt" to FieldValue.serverTimestamp()
                            )
                        ).await()
                    }
            }
            // Every text field is trimmed and then capped: label 40, phone 20, name and district
            // 80, street 140, notes 240 characters.
            val payload =
                hashMapOf<String, Any>(
                    "label" to entry.label.trim().take(40),
                    "cityId" to sanitizeCityId(entry.cityId),
                    "recipientName" to
                        entry.address.recipientName.trim().take(
                            80
                        ),
                    "phoneNumber" to
                        entry.address.phoneNumber.trim().take(
                            20
                        ),
                    "district" to
                        entry.address.district.trim().take(
                            80
                        ),
                    "streetAndBuilding" to
                        entry.address.streetAndBuilding.trim().take(
                            140
                        ),
                    "deliveryNotes" to
                        entry.address
                            .deliveryNotes
                            .trim()
                            .take(240),
                    "defaultAddress" to entry.defaultAddress,
                    "updatedAt" to FieldValue.serverTimestamp()
                )
            // Existing documents keep their original userId and createdAt; only payload fields
            // change.
            if (snapshot.exists()) {
                reference.update(payload).await()
            } else {
                // New documents alone receive userId and createdAt.
                reference.set(
                    payload + mapOf(
                        "userId" to uid,
                        "createdAt" to FieldValue.serverTimestamp()
                    )
                ).await()
            }
            Result.success(Unit)
        } catch (error: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being turned into
            // Result.failure.
            throw error
        } catch (error: Exception) {
            handleFirestoreError(error, OperationType.WRITE, path)
            Result.failure(error)
        }
    }
}
