package com.example.data

import android.content.Context
import com.example.R
import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.model.CustomerOrder
import com.example.model.CustomerProfile
import com.example.model.NotificationPreferences
import com.example.model.SavedAddressEntry
import com.example.model.SupportTicketReceipt
import com.example.model.WishlistState
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await

class CustomerAccountRepository(
    private val db: FirebaseFirestore,
    private val auth: FirebaseAuth = Firebase.auth
) : CustomerRepository, AddressRepository, OrderRepository, CloudWishlistRepository, CloudCartRepository {

    /**
     * Uses the Firestore database named in resources and the default FirebaseAuth instance.
     */
    constructor(context: Context) : this(
        FirebaseFirestore.getInstance(context.applicationContext.getString(R.string.firestore_database_id))
    )

    private companion object {
        val VALID_CITY_IDS = setOf("riyadh", "jeddah", "khobar", "diriyah", "alula", "neom")
        // Matches one or more letters, digits, underscores or hyphens and nothing else.
        val ID_REGEX = Regex("^[a-zA-Z0-9_\\-]+$")
    }

    /**
     * Throws IllegalStateException when no user is signed in or the uid is blank;
     * ensureProfileExists turns this into a failed Result.
     */
    private fun requireUserId(): String {
        val userId = auth.currentUser?.uid
        if (userId.isNullOrBlank()) {
            throw IllegalStateException("User must be signed in with Google before accessing Firestore.")
        }
        return userId
    }

    override fun observeProfile(userId: String): Flow<CustomerProfile?> = flow {
        emitAll(callbackFlow {
            val path = "users"
            val listener = try {
                db.collection("users").document(userId)
                    .addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            handleFirestoreError(error, OperationType.GET, path)
                            // A listener error ends the flow; collectors must collect again to
                            // resume updates.
                            close(error)
                            return@addSnapshotListener
                        }
                        trySend(snapshot?.toCustomerProfile())
                    }
            } catch (e: Exception) {
                handleFirestoreError(e, OperationType.GET, path)
                close(e)
                return@callbackFlow
            }
            // Keeps the flow open until the collector cancels or an error closes it, then detaches
            // the Firestore listener.
            awaitClose { listener.remove() }
        })
    }

    override fun observeNotificationPreferences(userId: String): Flow<NotificationPreferences?> = flow {
        // Reuses the profile listener, so a null profile yields null preferences and no second
        // Firestore listener is opened.
        emitAll(observeProfile(userId).map { it?.toNotificationPreferences() })
    }

    override fun observeAddresses(userId: String): Flow<List<SavedAddressEntry>> = flow {
        emitAll(callbackFlow {
            val path = "users/$userId/addresses"
            val listener = try {
                db.collection("users").document(userId).collection("addresses")
                    .addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            handleFirestoreError(error, OperationType.GET, path)
                            close(error)
                            return@addSnapshotListener
                        }
                        // Documents that toSavedAddress cannot map are skipped, so the list may be
                        // shorter than the collection.
                        trySend(snapshot?.documents.orEmpty().mapNotNull { it.toSavedAddress() })
                    }
            } catch (e: Exception) {
                handleFirestoreError(e, OperationType.GET, path)
                close(e)
                return@callbackFlow
            }
            awaitClose { listener.remove() }
        })
    }

    override fun observeOrders(userId: String): Flow<List<CustomerOrder>> = flow {
        emitAll(callbackFlow {
            val path = "users/$userId/orders"
            val listener = try {
                db.collection("users").document(userId).collection("orders")
                    .orderBy("createdAtEpochMillis", Query.Direction.DESCENDING)
                    .addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            handleFirestoreError(error, OperationType.GET, path)
                            close(error)
                            return@addSnapshotListener
                        }
                        trySend(snapshot?.documents.orEmpty().mapNotNull { it.toCustomerOrder() })
                    }
            } catch (e: Exception) {
                handleFirestoreError(e, OperationType.GET, path)
                close(e)
                return@callbackFlow
            }
            awaitClose { listener.remove() }
        })
    }

    override fun observeSupportTickets(userId: String): Flow<List<SupportTicketReceipt>> = flow {
        emitAll(callbackFlow {
            val path = "users/$userId/support_requests"
            val listener = try {
                // Newest first; documents lacking submittedAtEpochMillis are left out by this
                // ordering.
                db.collection("users").document(userId).collection("support_requests")
                    .orderBy("submittedAtEpochMillis", Query.Direction.DESCENDING)
                    .addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            handleFirestoreError(error, OperationType.GET, path)
                            close(error)
                            return@addSnapshotListener
                        }
                        trySend(snapshot?.documents.orEmpty().mapNotNull { it.toSupportTicketReceipt() })
                    }
            } catch (e: Exception) {
                handleFirestoreError(e, OperationType.GET, path)
                close(e)
                return@callbackFlow
            }
            awaitClose { listener.remove() }
        })
    }

    override fun observeWishlist(userId: String): Flow<WishlistState?> = flow {
        emitAll(callbackFlow {
            val path = "users/$userId/wishlist"
            val listener = try {
                db.collection("users").document(userId).collection("wishlist")
                    .addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            handleFirestoreError(error, OperationType.GET, path)
                            close(error)
                            return@addSnapshotListener
                        }
                        // The document id is the item id, and documents whose itemType is neither
                        // "piece" nor "look" are left out of both sets.
                        val state = WishlistState(
                            piecesIds = snapshot?.documents.orEmpty()
                                .filter { it["itemType"] == "piece" }
                                .map { it.id }
                                .toSet(),
                            looksIds = snapshot?.documents.orEmpty()
                                .filter { it["itemType"] == "look" }
                                .map { it.id }
                                .toSet()
                        )
                        trySend(state)
                    }
            } catch (e: Exception) {
                handleFirestoreError(e, OperationType.GET, path)
                close(e)
                return@callbackFlow
            }
            awaitClose { listener.remove() }
        })
    }

    override fun observeCart(userId: String): Flow<List<BagItem>> = flow {
        emitAll(callbackFlow {
            val path = "users/$userId/cart"
            val listener = try {
                db.collection("users").document(userId).collection("cart")
                    .addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            handleFirestoreError(error, OperationType.GET, path)
                            close(error)
                            return@addSnapshotListener
                        }
                        val items = snapshot?.documents.orEmpty().mapNotNull { doc ->
                            val pieceId = doc.getString("pieceId") ?: return@mapNotNull null
                            // Cart entries whose pieceId is not in the SampleData catalog are
                            // dropped rather than shown without a piece.
                            val allPieces = com.example.data.SampleData.catalog.values.flatten()
                            val piece = allPieces.find { it.id == pieceId } ?: return@mapNotNull null

                            // Missing fields fall back to quantity 1, price 0 and size and colour
                            // "Unset", so partly written documents still appear in the bag.
                            BagItem(
                                id = pieceId,
                                piece = piece,
                                sizeUk = doc.getString("selectedSizeUk") ?: "Unset",
                                colorHex = doc.getString("selectedColorHex") ?: "Unset",
                                quantity = (doc.getLong("quantity") ?: 1L).toInt(),
                                priceInRialsAtAdd = (doc.getLong("priceSnapshot")?.toInt()) ?: 0
                            )
                        }
                        trySend(items)
                    }
            } catch (e: Exception) {
                handleFirestoreError(e, OperationType.GET, path)
                close(e)
                return@callbackFlow
            }
            awaitClose { listener.remove() }
        })
    }

    // Creates the signed-in user's profile document when it does not exist yet.
    override suspend fun ensureProfileExists(
        fallbackName: String,
        email: String,
        cityId: String,
        language: AppLanguage,
        notifications: NotificationPreferences
    ): Result<Unit> {
        // Starts at the collection path so that a failure in requireUserId, before the uid is
        // known, is still reported against a path.
        var path = "users"
        return try {
            val userId = requireUserId()
            path = "users/$userId"
            val docRef = db.collection("users").document(userId)
            val snapshot = docRef.get().await()
            // Writes only when the document is missing, so an existing profile's fields are never
            // overwritten here.
            if (!snapshot.exists()) {
                // The name is trimmed and capped at 80 characters, and anything shorter than 2
                // falls back to the default, e.g. "  A " becomes "A" (length 1) and is stored as
                // "DAR Member".
                val cleanName = fallbackName.trim().take(80).run { if (length < 2) "DAR Member" else this }
                val data = mapOf(
                    "userId" to userId,
                    "displayName" to cleanName,
                    "email" to email.trim().take(120),
                    "phone" to "",
                    "preferredCityId" to sanitizeCityId(cityId),
                    "preferredLanguage" to language.name,
                    "notifyOrderUpdates" to notifications.orderUpdates,
                    "notifyAtelierArrivals" to notifications.atelierArrivals,
                    "notifyPrivatePreviews" to notifications.privatePreviews,
                    "createdAt" to FieldValue.serverTimestamp(),
                    "updatedAt" to FieldValue.serverTimestamp()
                )
                // createdAt and updatedAt both take the server's clock, not the device's.
                docRef.set(data).await()
            }
            Result.success(Unit)
        } catch (e: Exception) {
            // Cancellation is rethrown rather than turned into Result.failure, so a cancelled
            // caller stops instead of seeing an ordinary error.
            if (e is CancellationException) throw e
            handleFirestoreError(e, OperationType.CREATE, path)
            Result.failure(e)
        }
    }

}
