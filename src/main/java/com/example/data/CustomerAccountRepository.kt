/*
 * Stores the signed-in customer's account data in Firestore under users/{uid}. Profile and
 * notification fields live on the user document, while addresses, orders, support tickets,
 * wishlist entries and cart lines live in its subcollections. Reads are handed to observer helpers
 * as cold Flows. Each write method gets the uid from requireUserId, trims and caps its inputs,
 * awaits the Firestore task and wraps the outcome in a Result. Errors other than cancellation go
 * to handleFirestoreError with an operation type and the most specific path known at that moment,
 * then come back as Result.failure.
 */
package com.example.data

import android.content.Context
import com.example.R
import com.example.data.observeNotificationPreferences as observeNotificationPreferencesDocument
import com.example.data.observeOrders as observeOrdersCollection
import com.example.data.observeProfile as observeProfileDocument
import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.model.CustomerOrder
import com.example.model.CustomerProfile
import com.example.model.NotificationPreferences
import com.example.model.OrderMilestoneStatus
import com.example.model.SavedAddressEntry
import com.example.model.SupportTicketReceipt
import com.example.model.WishlistState
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.auth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.tasks.await

/**
 * Firestore-backed implementation of the customer account data layer.
 *
 * Cart lines live at users/{uid}/cart/{cartId}, one document per pieceId + finishId.
 */
class CustomerAccountRepository(
    @PublishedApi internal val db: FirebaseFirestore = FirebaseFirestore.getInstance(),
    internal val auth: FirebaseAuth = Firebase.auth
) : CustomerRepository, AddressRepository, OrderRepository, CloudWishlistRepository, CloudCartRepository {

    /**
     * Builds the repository against the Firestore database whose id is read from a string resource
     * through the application context; auth keeps its default of Firebase.auth.
     */
    constructor(context: Context) : this(
        FirebaseFirestore.getInstance(context.applicationContext.getString(R.string.firestore_database_id))
    )

    /**
     * Holds shared constants for city sanitising, id validation and the cart path segments.
     */
    private companion object {
        // Accepts every city of DarCatalog.saudiCities (riyadh, diriyah, jeddah, khobar, alula).
        val VALID_CITY_IDS = setOf("riyadh", "jeddah", "khobar", "diriyah", "alula", "neom")
        // Matches 1 to 128 letters, digits, underscores, dots or hyphens and nothing else.
        val ID_REGEX = Regex("^[a-zA-Z0-9_.-]{1,128}$")

        // These constants are used only by changeCartVariant and clearCart; the other methods
        // write the same collection names as string literals.
        private const val COL_USERS = "users"
        private const val COL_CART = "cart"

        // Only changeCartVariant reads the quantity field through this constant;
        // addOrIncrementCartItem and updateCartQuantity use the literal "quantity".
        private const val FIELD_QUANTITY = "quantity"
    }

    /**
     * Every write method calls this inside its try block, so a signed-out user produces an
     * IllegalStateException that comes back as Result.failure rather than escaping to the caller.
     */
    private fun requireUserId(): String {
        val userId = auth.currentUser?.uid
        if (userId.isNullOrBlank()) {
            throw IllegalStateException("User must be signed in with Google before accessing Firestore.")
        }
        // The isNullOrBlank check lets userId smart-cast to a non-null String here, because the
        // null and blank cases have already thrown.
        return userId
    }

    // Reads follow the written schema through the observers beside this class (ObserveProfile,
    // ObserveNotificationPreferences, AddressesObserver, ObserveOrders, SupportTicketsFlow,
    // WishlistObserver, ObserveCartEmitter) and the Firestore* models.
    override fun observeProfile(userId: String): Flow<CustomerProfile?> = observeProfileDocument(userId)

    /**
     * The import alias makes this call reach the top-level function; an unqualified call would
     * resolve to this member and recurse.
     */
    override fun observeNotificationPreferences(userId: String): Flow<NotificationPreferences?> =
        observeNotificationPreferencesDocument(userId)

    /**
     * Each collection of the Flow builds a fresh AddressesObserver, which emits into this
     * FlowCollector, so nothing is queried until a collector subscribes.
     */
    override fun observeAddresses(userId: String): Flow<List<SavedAddressEntry>> = flow {
        AddressesObserver(this@CustomerAccountRepository, userId).observe(this)
    }

    /**
     * As with the other aliased observers, this delegates to the top-level observeOrders rather
     * than calling itself.
     */
    override fun observeOrders(userId: String): Flow<List<CustomerOrder>> = observeOrdersCollection(userId)

    /**
     * emitSupportTickets emits into this builder's collector, so each collector gets its own read.
     */
    override fun observeSupportTickets(userId: String): Flow<List<SupportTicketReceipt>> = flow {
        emitSupportTickets(this@CustomerAccountRepository, userId)
    }

    /**
     * A new WishlistObserver is built per collection and run through its invoke operator with the
     * collector.
     */
    override fun observeWishlist(userId: String): Flow<WishlistState> = flow {
        WishlistObserver(userId, this@CustomerAccountRepository, this)()
    }

    /**
     * emitCart takes the collector first and the uid second.
     */
    override fun observeCart(userId: String): Flow<List<BagItem>> = flow {
        emitCart(this, userId)
    }

    // Creates the signed-in user's profile document when it does not exist yet.
    override suspend fun ensureProfileExists(
        fallbackName: String,
        email: String,
        cityId: String,
        language: AppLanguage,
        notifications: NotificationPreferences
    ): Result<Unit> {
        // The error path stays "users" if requireUserId throws, and it becomes the document path
        // once the uid is known.
        var path = "users"
        return try {
            val userId = requireUserId()
            path = "users/$userId"
            val docRef = db.collection("users").document(userId)
            // This single read decides whether anything is written: an existing profile is left
            // untouched, so the fallback values never overwrite stored ones.
            val snapshot = docRef.get().await()
            if (!snapshot.exists()) {
                // The name is trimmed and capped at 80 characters, and anything shorter than 2
                // characters becomes "DAR Member"; for example, " A " trims to "A" and is
                // replaced.
                val cleanName = fallbackName.trim().take(80).run { if (length < 2) "DAR Member" else this }
                // Phone starts empty and the city goes through sanitizeCityId, so an unknown id
                // such as "dubai" is stored as "riyadh"; the language is stored by its enum name.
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
                // set writes the full document, including both server timestamps, and runs only
                // when the read found no profile.
                docRef.set(data).await()
            }
            Result.success(Unit)
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled coroutine is not turned into a failed
            // Result.
            if (e is CancellationException) throw e
            // Reported as CREATE because creating the document is the only write this method
            // makes.
            handleFirestoreError(e, OperationType.CREATE, path)
            Result.failure(e)
        }
    }

    // --- PROFILES ---
    override suspend fun upsertProfile(
        displayName: String,
        email: String,
        phone: String,
        preferredCityId: String,
        preferredLanguage: AppLanguage,
        notifications: NotificationPreferences
    ): Result<Unit> {
        var path = "users"
        return try {
            val uid = requireUserId()
            path = "users/$uid"
            val safeName = displayName.trim().take(80)
            // The length check runs after trimming and capping, so a blank or one-character name
            // throws IllegalArgumentException, which the catch below turns into Result.failure.
            if (safeName.length < 2) throw IllegalArgumentException("Display name must be at least 2 characters.")
            // Phone is capped at 24 characters and email at 120 after trimming; neither is
            // validated further.
            val safePhone = phone.trim().take(24)
            val safeEmail = email.trim().take(120)

            val docRef = db.collection("users").document(uid)
            // Existence picks between set and update: Firestore update fails on a missing
            // document, and set on an existing one would reset createdAt.
            val existing = docRef.get().await()
            
            if (!existing.exists()) {
                // A new profile gets userId and createdAt along with the edited fields.
                docRef.set(
                    mapOf(
                        "userId" to uid,
                        "displayName" to safeName,
                        "email" to safeEmail,
                        "phone" to safePhone,
                        "preferredCityId" to sanitizeCityId(preferredCityId),
                        "preferredLanguage" to preferredLanguage.name,
                        "notifyOrderUpdates" to notifications.orderUpdates,
                        "notifyAtelierArrivals" to notifications.atelierArrivals,
                        "notifyPrivatePreviews" to notifications.privatePreviews,
                        "createdAt" to FieldValue.serverTimestamp(),
                        "updatedAt" to FieldValue.serverTimestamp()
                    )
                ).await()
            } else {
                // An existing profile keeps its stored userId and createdAt; only the editable
                // fields and updatedAt change.
                docRef.update(
                    mapOf(
                        "displayName" to safeName,
                        "email" to safeEmail,
                        "phone" to safePhone,
                        "preferredCityId" to sanitizeCityId(preferredCityId),
                        "preferredLanguage" to preferredLanguage.name,
                        "notifyOrderUpdates" to notifications.orderUpdates,
                        "notifyAtelierArrivals" to notifications.atelierArrivals,
                        "notifyPrivatePreviews" to notifications.privatePreviews,
                        "updatedAt" to FieldValue.serverTimestamp()
                    )
                ).await()
            }
            Result.success(Unit)
        } catch (e: Exception) {
            // Cancellation must propagate instead of being reported as a failure
            if (e is CancellationException) throw e
            // Reported as WRITE because either a create or an update may have run.
            handleFirestoreError(e, OperationType.WRITE, path)
            Result.failure(e)
        }
    }

    // --- NOTIFICATION PREFERENCES ---
    override suspend fun updateNotificationPreferences(notifications: NotificationPreferences): Result<Unit> {
        var path = "users"
        return try {
            val uid = requireUserId()
            path = "users/$uid"
            val docRef = db.collection("users").document(uid)
            
            // Only an existing user document is updated
            if (docRef.get().await().exists()) {
                // Only the three notification flags and updatedAt are written, leaving the other
                // profile fields as stored.
                docRef.update(
                    mapOf(
                        "notifyOrderUpdates" to notifications.orderUpdates,
                        "notifyAtelierArrivals" to notifications.atelierArrivals,
                        "notifyPrivatePreviews" to notifications.privatePreviews,
                        "updatedAt" to FieldValue.serverTimestamp()
                    )
                ).await()
            }
            // Success is returned even when no user document existed and nothing was written.
            Result.success(Unit)
        } catch (e: CancellationException) {
            // This catch comes before the general Exception catch, so cancellation is rethrown
            // instead of being reported.
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.UPDATE, path)
            Result.failure(e)
        }
    }

    // --- PREFERRED LANGUAGE & CITY STORAGE ---
    override suspend fun updatePreferredLanguageOrCity(
        preferredCityId: String?,
        preferredLanguage: AppLanguage?
    ): Result<Unit> {
        var path = "users"
        return try {
            val uid = requireUserId()
            path = "users/$uid"
            val docRef = db.collection("users").document(uid)
            
            // Only an existing user document is updated
            if (docRef.get().await().exists()) {
                // Only non-null arguments are written; when both are null, the update still
                // touches updatedAt alone.
                val updates = mutableMapOf<String, Any>()
                // An unknown city id is not rejected; it is stored as "riyadh".
                if (preferredCityId != null) updates["preferredCityId"] = sanitizeCityId(preferredCityId)
                if (preferredLanguage != null) updates["preferredLanguage"] = preferredLanguage.name
                updates["updatedAt"] = FieldValue.serverTimestamp()
                
                docRef.update(updates).await()
            }
            // As in updateNotificationPreferences, a missing user document gives success with no
            // write.
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.UPDATE, path)
            Result.failure(e)
        }
    }

    // Creates or updates the address document; when it becomes the default,
    // the default flag is cleared on every other saved address first.
    override suspend fun saveAddress(entry: SavedAddressEntry): Result<Unit> {
        // This placeholder path covers errors raised before the address reference exists, such as
        // the signed-out and validation cases.
        var path = "users/addresses"
        return try {
            val uid = requireUserId()
            // entry.isValid is the only field-level validation; when it fails, require throws
            // IllegalArgumentException, which is returned as a failure.
            require(entry.isValid) { "Address fields fail validation." }
            // A valid caller id is kept, so a save with a known id edits that address. Otherwise
            // the id is "addr_" plus the first 12 hex characters of a dash-free random UUID,
            // giving 17 characters, so a blank id always creates a new address.
            val addressId = entry.id.takeIf { isValidFirestoreId(it) } ?: ("addr_${UUID.randomUUID().toString().replace("-", "").take(12)}")
            val collection =
                db.collection("users")
                    .document(uid)
                    .collection("addresses")
            val reference = collection.document(addressId)
            path = reference.path
            // The read happens before any default flags change, so the later choice between update
            // and set reflects the state at the start of the call.
            val snapshot = reference.get().await()
            // Each other address flagged default is cleared by its own awaited update rather than
            // a batch. If one of these updates throws, the method returns failure, the flags
            // cleared before it stay cleared, and this entry is not written.
            if (entry.defaultAddress) {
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
            // Every text field is trimmed and then capped: label at 40, recipient at 80, phone at
            // 20, district at 80, street and building at 140, and notes at 240 characters.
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
            // An existing address is updated and keeps its userId and createdAt; a new one gets
            // both added.
            if (snapshot.exists()) {
                reference.update(payload).await()
            } else {
                // payload + mapOf(...) builds a new map and leaves payload unchanged.
                reference.set(
                    payload + mapOf(
                        "userId" to uid,
                        "createdAt" to FieldValue.serverTimestamp()
                    )
                ).await()
            }
            Result.success(Unit)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            handleFirestoreError(error, OperationType.WRITE, path)
            Result.failure(error)
        }
    }

    /**
     * The default flag is not handed to another address, so deleting the default address leaves
     * none flagged.
     */
    override suspend fun deleteAddress(addressId: String): Result<Unit> {
        var path = "users/addresses/$addressId"
        return try {
            val uid = requireUserId()
            // The pattern check rejects ids containing characters such as '/', so a value like
            // "a/b" cannot be read as a nested path under addresses.
            require(isValidFirestoreId(addressId)) { "Invalid address ID." }
            val ref = db.collection("users").document(uid).collection("addresses").document(addressId)
            path = ref.path
            // Firestore delete does not require the document to exist, so an unknown but
            // well-formed id still returns success.
            ref.delete().await()
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.DELETE, path)
            Result.failure(e)
        }
    }

    /**
     * Makes addressId the only default by reading every address and writing true for it and false
     * for all the others.
     */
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
                // getBoolean returns null when the field is missing, and null differs from false,
                // so an address without the flag also gets written. For example, with target
                // "home", a "home" document holding false becomes true, "work" holding true
                // becomes false, and "office" holding false is skipped.
                if (doc.getBoolean("defaultAddress") != isDefault) {
                    // path follows the document being written, so a failure names that address.
                    path = doc.reference.path
                    doc.reference.update(
                        mapOf(
                            "defaultAddress" to isDefault,
                            "updatedAt" to FieldValue.serverTimestamp()
                        )
                    ).await()
                }
            }
            // If addressId matches no stored document, every other flag is still cleared and
            // success is returned.
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.UPDATE, path)
            Result.failure(e)
        }
    }

    /**
     * This method is declared without override, so it is a public method of this class beyond the
     * repository interfaces; the user document is deleted only after all five subcollections.
     */
    suspend fun deleteUserData(): Result<Unit> {
        return try {
            val uid = requireUserId()
            val userDoc = db.collection("users").document(uid)
            
            // Delete subcollection documents in batches of up to 200
            val subcollections = listOf("addresses", "wishlist", "cart", "supportTickets", "orders")
            // Only these five subcollections are cleared, each one fully before moving to the
            // next.
            for (sub in subcollections) {
                val collection = userDoc.collection(sub)
                // Each pass fetches the first 200 documents again, because the previous batch has
                // already removed those before them.
                var snap = collection.limit(200).get().await()
                while (!snap.isEmpty) {
                    val batch = db.batch()
                    for (document in snap.documents) {
                        batch.delete(document.reference)
                    }
                    batch.commit().await()
                    // A short page means the collection is now empty, which saves one query. For
                    // example, 450 documents are removed in passes of 200, 200 and 50, and the
                    // loop breaks after the third.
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
            // Whichever step failed, the error is reported against "users", and any batches
            // already committed stay deleted.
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
            // The document id comes from order.id if valid, then from the reference number with
            // dashes turned into underscores, then from "ord_" plus 10 random hex characters. For
            // example, reference "AB-12-3" becomes "AB_12_3".
            val safeDocId = if (isValidFirestoreId(order.id)) {
                order.id
            } else {
                val refBased = order.referenceNumber.replace("-", "_")
                if (isValidFirestoreId(refBased)) refBased else "ord_${UUID.randomUUID().toString().replace("-", "").take(10)}"
            }
            
            val orderDoc = db.collection("users").document(uid).collection("orders").document(safeDocId)
            path = orderDoc.path
            
            // At most the first 20 items are stored. Each quantity is clamped to 1..20 and prices
            // to zero or above, so an item with quantity 35 is stored as 20.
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
            // The check runs inside try, so an order with no items is reported with CREATE and the
            // order path, then returned as failure.
            if (lineItemsSummary.isEmpty()) {
                throw IllegalArgumentException("Order must contain at least one item.")
            }
            
            // Amounts and counts are clamped rather than rejected: a subtotal of 6,000,000 is
            // stored as 5,000,000 and an itemCount of 0 as 1. A null promo code is stored as an
            // empty string, and demoPayment is always true.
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
            
            // set replaces any order already stored under the same id, so calling twice with the
            // same order.id keeps only the second write.
            orderDoc.set(orderMap).await()
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.CREATE, path)
            Result.failure(e)
        }
    }

    // Firestore write operations for order milestones, support tickets and wishlist items.

    // ---- Order milestones ----

    /**
     * Sets the stored status of the order to [nextStatus] and refreshes its update timestamp.
     */
    override suspend fun advanceOrderMilestone(
        orderId: String,
        nextStatus: OrderMilestoneStatus,
    ): Result<Unit> {
        var path = "users/orders/$orderId"
        return try {
            val uid = requireUserId()
            require(isValidFirestoreId(orderId)) { "Invalid order ID." }
            val oRef = db.collection("users").document(uid).collection("orders").document(orderId)
            path = oRef.path
            // Firestore update fails on a missing document, so an unknown order id yields failure
            // rather than a new order. Any status may be written, whatever the current one is.
            oRef.update(
                mapOf(
                    "status" to nextStatus.name,
                    "updatedAt" to FieldValue.serverTimestamp(),
                ),
            ).await()
            Result.success(Unit)
        } catch (c: CancellationException) {
            throw c
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.UPDATE, path)
            Result.failure(e)
        }
    }

    // ---- Support tickets (demo) ----

    override suspend fun submitSupportTicket(ticket: SupportTicketReceipt): Result<Unit> {
        var path = "users/supportTickets"
        return try {
            val uid = requireUserId()
            // Prefer the ticket id, then the reference number, then a random id.
            val docId = if (isValidFirestoreId(ticket.id)) {
                ticket.id
            } else {
                val refKey = ticket.referenceNumber.replace("-", "_")
                if (isValidFirestoreId(refKey)) {
                    refKey
                } else {
                    "sup_" + UUID.randomUUID().toString().replace("-", "").take(10)
                }
            }
            val ref = db.collection("users").document(uid).collection("supportTickets").document(docId)
            path = ref.path
            // The reference is built before validation, so a rejected ticket is reported with its
            // own document path.
            val name = ticket.customerName.trim().take(80)
            val contact = ticket.contactPhoneOrEmail.trim().take(120)
            val body = ticket.message.trim().take(1000)
            // Length minimums apply to the trimmed, capped values; for example, a message of
            // twelve spaces trims to empty and fails the 10-character rule.
            require(name.length >= 2) { "Name too short." }
            require(contact.length >= 5) { "Contact too short." }
            require(body.length >= 10) { "Message must be at least 10 characters." }
            // set replaces any ticket with the same id, and ticketStatus is always written as the
            // fixed "SUBMITTED_DEMO".
            ref.set(
                mapOf(
                    "userId" to uid,
                    "referenceNumber" to ticket.referenceNumber.trim().take(32),
                    "topic" to ticket.topic.name,
                    "customerName" to name,
                    "contactPhoneOrEmail" to contact,
                    "relatedOrderRef" to ticket.relatedOrderRef.trim().take(32),
                    "message" to body,
                    "ticketStatus" to "SUBMITTED_DEMO",
                    "createdAt" to FieldValue.serverTimestamp(),
                    "updatedAt" to FieldValue.serverTimestamp(),
                ),
            ).await()
            Result.success(Unit)
        } catch (c: CancellationException) {
            throw c
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.CREATE, path)
            Result.failure(e)
        }
    }

    // ---- Cloud wishlist ----

    override suspend fun addWishlistItem(productId: String): Result<Unit> {
        var path = "users/wishlist/$productId"
        return try {
            val uid = requireUserId()
            // Product ids are limited to 64 characters, which is stricter than the 128 that
            // isValidFirestoreId allows.
            require(isValidFirestoreId(productId) && productId.length <= 64) { "Invalid product ID." }
            val ref = db.collection("users").document(uid).collection("wishlist").document(productId)
            path = ref.path
            // An existing entry is left as it is, so adding the same product twice keeps the first
            // createdAt and writes nothing.
            val snap = ref.get().await()
            if (!snap.exists()) {
                ref.set(
                    mapOf(
                        "userId" to uid,
                        "productId" to productId,
                        "createdAt" to FieldValue.serverTimestamp(),
                        "updatedAt" to FieldValue.serverTimestamp(),
                    ),
                ).await()
            }
            Result.success(Unit)
        } catch (c: CancellationException) {
            throw c
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.WRITE, path)
            Result.failure(e)
        }
    }

    /**
     * Firestore delete does not require the document, so removing a product that is not in the
     * wishlist still succeeds.
     */
    override suspend fun removeWishlistItem(productId: String): Result<Unit> {
        var targetPath = "users/wishlist/$productId"
        return try {
            val uid = requireUserId()
            require(isValidFirestoreId(productId) && productId.length <= 64) { "Invalid product ID." }
            val docRef = db.collection("users").document(uid).collection("wishlist").document(productId)
            targetPath = docRef.path
            docRef.delete().await()
            Result.success(Unit)
        } catch (e: CancellationException) {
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
            // Invalid ids are dropped silently instead of failing the merge, and an empty set
            // succeeds with no writes. Each remaining id costs one read and, when missing, one
            // write, in sequence; an error partway leaves the earlier writes in place.
            productIds.filter { isValidFirestoreId(it) && it.length <= 64 }.forEach { productId ->
                val docRef = wishlistRef.document(productId)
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

    // Adds a piece to the user's cart, or raises the quantity of an item already there,
    // and reports Firestore failures.
    override suspend fun addOrIncrementCartItem(
        pieceId: String,
        finishId: String,
        quantity: Int,
        variantSku: String
    ): Result<Unit> {
        var path = "users/cart"
        return try {
            val uid = requireUserId()
            require(isValidFirestoreId(pieceId) && pieceId.length <= 64) { "Invalid piece ID." }
            require(isValidFirestoreId(finishId) && finishId.length <= 64) { "Invalid finish ID." }

            // Ids are joined with a double underscore, so "chair" and "oak" give "chair__oak"; two
            // 64-character ids make 130 characters, which cartDocId cuts to 128.
            val cartId = cartDocId(pieceId, finishId)
            require(isValidFirestoreId(cartId)) { "Invalid cart item ID." }

            // The amount to add is clamped to 1..20, so 0 or a negative value still adds 1 and 50
            // adds 20.
            val safeAdd = quantity.coerceIn(1, 20)
            val safeVariantSku = variantSku.trim().take(40)

            val ref = db.collection("users").document(uid)
                .collection("cart").document(cartId)
            path = ref.path

            val snap = ref.get().await()
            if (snap.exists()) {
                // A missing stored quantity counts as 1, and the sum is capped at 20; for example,
                // stored 15 plus 8 becomes 20.
                val currentQty = ((snap.getLong("quantity") ?: 1L).toInt()).coerceIn(1, 20)
                val newQty = (currentQty + safeAdd).coerceIn(1, 20)
                // A blank new SKU keeps the stored one, capped at 40 characters, so a merge
                // without a SKU does not erase it.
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
                // A new line stores the clamped amount as its quantity, along with the raw piece
                // and finish ids.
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
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.WRITE, path)
            Result.failure(e)
        }
    }

    /**
     * Setup and the Firestore work sit in separate try blocks: the first catch returns, so path
     * and ref are definitely assigned vals in the second block. Setup failures are reported
     * against "users/cart".
     */
    override suspend fun updateCartQuantity(pieceId: String, finishId: String, delta: Int): Result<Unit> {
        val uid: String
        val docId: String
        val ref: DocumentReference
        val path: String
        try {
            uid = requireUserId()
            // Unlike addOrIncrementCartItem, the piece and finish ids are not checked on their
            // own; only the joined id must pass isValidFirestoreId.
            docId = cartDocId(pieceId, finishId)
            require(isValidFirestoreId(docId)) { "Invalid cart item ID." }
            ref = db.collection("users").document(uid).collection("cart").document(docId)
            path = ref.path
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.UPDATE, "users/cart")
            return Result.failure(e)
        }
        try {
            val snap = ref.get().await()
            // A line that no longer exists counts as success with nothing written.
            if (!snap.exists()) return Result.success(Unit)

            // Quantities are kept within 1..20; dropping to zero or below removes the line.
            val currentQty = (snap.getLong("quantity") ?: 1L).toInt().coerceIn(1, 20)
            // Only the upper bound is applied here. For example, stored 3 with delta -5 gives -2
            // and deletes the line, while stored 18 with delta 5 becomes 20.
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

    /**
     * This follows the same two-stage structure as updateCartQuantity, and deleting a line that is
     * not present still succeeds.
     */
    override suspend fun removeCartItem(pieceId: String, finishId: String): Result<Unit> {
        val uid: String
        val docId: String
        val ref: DocumentReference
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
        try { ref.delete().await() }
        catch (e: CancellationException) { throw e }
        catch (e: Exception) { handleFirestoreError(e, OperationType.DELETE, path); return Result.failure(e) }

        return Result.success(Unit)
    }

    // ─── Cart ─────────────────────────────────────────────────────────────────

    // Moves a cart item to another finish, keeping its quantity; the old entry is deleted only once the new one is written.
    override suspend fun changeCartVariant(
        pieceId: String,
        oldFinishId: String,
        newFinishId: String,
        newVariantSku: String
    ): Result<Unit> {
        // When the finish is unchanged, the method returns success before checking sign-in or any
        // ids.
        if (oldFinishId == newFinishId) return Result.success(Unit)
        var errorPath = "$COL_USERS/$COL_CART"
        return try {
            val uid = requireUserId()
            if (!isValidFirestoreId(pieceId) || pieceId.length > 64) throw IllegalArgumentException("Invalid piece ID.")
            if (!isValidFirestoreId(oldFinishId) || oldFinishId.length > 64) throw IllegalArgumentException("Invalid old finish ID.")
            if (!isValidFirestoreId(newFinishId) || newFinishId.length > 64) throw IllegalArgumentException("Invalid new finish ID.")

            val oldRef = db.collection(COL_USERS).document(uid).collection(COL_CART).document(cartDocId(pieceId, oldFinishId))
            errorPath = oldRef.path
            val snap = oldRef.get().await()
            if (!snap.exists()) return Result.success(Unit)
            // The moved quantity is added to any line already at the new finish, so moving 3 onto
            // an existing line of 4 gives 7.
            val qty = (snap.getLong(FIELD_QUANTITY) ?: 1L).toInt().coerceIn(1, 20)
            // addOrIncrementCartItem reports its own errors and returns them as a Result, which is
            // passed back here unchanged.
            val result = addOrIncrementCartItem(pieceId, newFinishId, qty, newVariantSku)
            // The old line is deleted only after a successful write, so a failed move leaves the
            // item under the old finish. If this delete throws, the item stays under both finishes
            // and the catch reports the old path.
            if (result.isSuccess) oldRef.delete().await()
            result
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.WRITE, errorPath)
            Result.failure(e)
        }
    }

    /**
     * Cart documents are deleted one at a time in sequence. errorPath is updated before each
     * delete so a failure names that document, and an empty cart returns success.
     */
    override suspend fun clearCart(): Result<Unit> {
        var errorPath = "$COL_USERS/$COL_CART"
        return try {
            val uid = requireUserId()
            val colRef = db.collection(COL_USERS).document(uid).collection(COL_CART)
            errorPath = colRef.path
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

    override suspend fun mergeCartItems(items: List<BagItem>): Result<Unit> {
        // An empty list returns success without requiring sign-in.
        if (items.isEmpty()) return Result.success(Unit)
        val cartPath = "users/cart"
        return try {
            // The uid is discarded; the check makes a signed-out call fail once, before any item
            // is tried.
            requireUserId()
            // The first item that fails, by its result or by an exception, fails the merge.
            items.forEach { item ->
                addOrIncrementCartItem(pieceId = item.pieceId, finishId = item.finishId, quantity = item.quantity, variantSku = item.variantSku).getOrThrow()
            }
            // Each item is added through addOrIncrementCartItem, so merged quantities are clamped
            // and added to existing lines, with the total capped at 20.
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The failing addOrIncrementCartItem call has already reported its own error, and this
            // report uses the collection path because the item is not tracked.
            handleFirestoreError(e, OperationType.WRITE, cartPath)

            Result.failure(e)
        }
    }

    /**
     * When both ids pass the pattern check, the joined id also passes: the underscores are allowed
     * characters and the result is cut to at most 128 characters.
     */
    private fun cartDocId(pieceId: String, finishId: String): String =
        "${pieceId}__${finishId}".take(128)

    /**
     * The match is exact and case-sensitive, so "Jeddah" or an empty id falls back to "riyadh".
     */
    private fun sanitizeCityId(cityId: String): String =
        if (cityId in VALID_CITY_IDS) cityId else "riyadh"

    /**
     * The regex already bounds length to 1..128; the length test rejects empty or over-long ids
     * before matching, and ids with '/', spaces or non-ASCII letters fail the pattern.
     */
    private fun isValidFirestoreId(id: String): Boolean =
        id.length in 1..128 && id.matches(ID_REGEX)
}
