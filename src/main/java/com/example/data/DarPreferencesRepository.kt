/*
 * Stores the app's user state in one Preferences DataStore and exposes it as a single flow.
 * preferencesFlow decodes every key into a PersistedPreferences, and bagItemsFlow and
 * wishlistStateFlow narrow that flow for the CartRepository and WishlistRepository interfaces.
 * Each mutating method does its work inside one DataStore edit: it reads the current value,
 * decodes it, changes the list and encodes it back, so the read-modify-write runs as a single
 * transaction. Bag lines are stored as pipe-separated strings, recent lists as one delimited
 * string, and addresses, orders and tickets as JSON arrays, with decoders that fall back to
 * defaults instead of throwing.
 */
package com.example.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.model.BilingualText
import com.example.model.CartPricingBreakdown
import com.example.model.CustomerOrder
import com.example.model.DeliveryAddress
import com.example.model.DeliverySlot
import com.example.model.DeliveryStatus
import com.example.model.DemoPaymentMethod
import com.example.model.NotificationPreferences
import com.example.model.OrderMilestoneStatus
import com.example.model.PaymentStatus
import com.example.model.PurchasedLineItem
import com.example.model.SavedAddressEntry
import com.example.model.SupportTicketReceipt
import com.example.model.SupportTopic
import com.example.model.WishlistState
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

/** The app's one preferences store (files/datastore/dar_preferences.preferences_pb). */
val Context.darDataStore: DataStore<Preferences> by preferencesDataStore(name = "dar_preferences")

/**
 * Serves both the cart and wishlist interfaces from the same store. The interface methods are thin
 * wrappers over the bag-named methods, so behaviour changes belong in the bag-named versions.
 */
class DarPreferencesRepository(private val context: Context) : CartRepository, WishlistRepository {
    // The key name strings are what is persisted on disk, so renaming one makes existing data
    // unreadable under the new key. WISHLIST_INITIALIZED is read into the wishlistCustomized
    // field.
    internal object Keys {
        val LANGUAGE = stringPreferencesKey("language")
        val EVENING_THEME = booleanPreferencesKey("evening_theme")
        val WISHLIST_IDS = stringSetPreferencesKey("wishlist_ids")
        val WISHLIST_INITIALIZED = booleanPreferencesKey("wishlist_initialized")
        val BAG_ITEMS = stringSetPreferencesKey("bag_items")
        val SELECTED_CITY = stringPreferencesKey("selected_city")
        val RECENT_SEARCHES = stringPreferencesKey("recent_searches")
        val RECENTLY_VIEWED_IDS = stringPreferencesKey("recently_viewed_ids")
        val APPLIED_PROMO_CODE = stringPreferencesKey("applied_promo_code")
        val ADDRESS_NAME = stringPreferencesKey("address_name")
        val ADDRESS_PHONE = stringPreferencesKey("address_phone")
        val ADDRESS_DISTRICT = stringPreferencesKey("address_district")
        val ADDRESS_STREET = stringPreferencesKey("address_street")
        val ADDRESS_NOTES = stringPreferencesKey("address_notes")
        val GUEST_NAME = stringPreferencesKey("guest_name")
        val GUEST_PHONE = stringPreferencesKey("guest_phone")
        val NOTIFY_ORDER_UPDATES = booleanPreferencesKey("notify_order_updates")
        val NOTIFY_ATELIER_ARRIVALS = booleanPreferencesKey("notify_atelier_arrivals")
        val NOTIFY_PRIVATE_PREVIEWS = booleanPreferencesKey("notify_private_previews")
        val SAVED_ADDRESSES_JSON = stringPreferencesKey("saved_addresses_json")
        val ORDER_HISTORY_JSON = stringPreferencesKey("order_history_json")
        val SUPPORT_TICKETS_JSON = stringPreferencesKey("support_tickets_json")
    }

    // Every read of the store passes through this mapping, so any default chosen here is what
    // callers see for a key that was never written. For example, the notification toggles default
    // to on, on and off.
    val preferencesFlow: Flow<PersistedPreferences> =
        context.darDataStore.data
            .map { prefs ->
                PersistedPreferences(
                    language = prefs[Keys.LANGUAGE]?.let {
                        // A stored language name that no longer matches an AppLanguage entry falls
                        // back to EN instead of throwing.
                        runCatching { AppLanguage.valueOf(it) }.getOrDefault(AppLanguage.EN)
                    } ?: AppLanguage.EN,
                    isEveningTheme = prefs[Keys.EVENING_THEME] ?: false,
                    wishlistIds = prefs[Keys.WISHLIST_IDS] ?: emptySet(),
                    wishlistCustomized = prefs[Keys.WISHLIST_INITIALIZED] ?: false,
                    bagItems = decodeBag(prefs[Keys.BAG_ITEMS]),
                    selectedCityId = prefs[Keys.SELECTED_CITY] ?: DEFAULT_CITY_ID,
                    recentSearches = decodeDelimitedList(prefs[Keys.RECENT_SEARCHES]),
                    recentlyViewedIds = decodeDelimitedList(prefs[Keys.RECENTLY_VIEWED_IDS]),
                    appliedPromoCode = prefs[Keys.APPLIED_PROMO_CODE],
                    deliveryAddress = DeliveryAddress(
                        recipientName = prefs[Keys.ADDRESS_NAME] ?: "",
                        phoneNumber = prefs[Keys.ADDRESS_PHONE] ?: "",
                        district = prefs[Keys.ADDRESS_DISTRICT] ?: "",
                        streetAndBuilding = prefs[Keys.ADDRESS_STREET] ?: "",
                        deliveryNotes = prefs[Keys.ADDRESS_NOTES] ?: ""
                    ),
                    guestDisplayName = prefs[Keys.GUEST_NAME] ?: "",
                    guestPhone = prefs[Keys.GUEST_PHONE] ?: "",
                    notificationPreferences = NotificationPreferences(
                        orderUpdates = prefs[Keys.NOTIFY_ORDER_UPDATES] ?: true,
                        atelierArrivals = prefs[Keys.NOTIFY_ATELIER_ARRIVALS] ?: true,
                        privatePreviews = prefs[Keys.NOTIFY_PRIVATE_PREVIEWS] ?: false
                    ),
                    localSavedAddresses = decodeSavedAddresses(prefs[Keys.SAVED_ADDRESSES_JSON]),
                    localOrderHistory = decodeOrders(prefs[Keys.ORDER_HISTORY_JSON]),
                    localSupportTickets = decodeSupportTickets(prefs[Keys.SUPPORT_TICKETS_JSON])
                )
            }
            .catch { error ->
                if (error is IOException) {
                    // DataStore reports an unreadable file as an IOException. A
                    // PersistedPreferences built from its default arguments is emitted in its
                    // place, and the flow then completes because catch ends the upstream.
                    emit(PersistedPreferences())
                } else {
                    // Errors other than I/O failures still reach the collector.
                    throw error
                }
            }

    // Re-emits on every preferences change, not only when the bag changes, because it is a plain
    // map over preferencesFlow.
    override val bagItemsFlow: Flow<List<BagItem>> =
        preferencesFlow.map { it.bagItems }

    /**
     * initialized reflects whether the wishlist was ever written, so an empty set can be told apart
     * from one that has not been initialized.
     */
    override val wishlistStateFlow: Flow<WishlistState> =
        preferencesFlow.map {
            // The stored flag, not the emptiness of the id set, decides initialized. It stays true
            // after toggling the last id off.
            WishlistState(
                productIds = it.wishlistIds,
                initialized = it.wishlistCustomized
            )
        }

    // The enum name is stored, and preferencesFlow reads it back with valueOf, so renaming an
    // AppLanguage entry resets affected users to EN.
    suspend fun setLanguage(language: AppLanguage) {
        context.darDataStore.edit { it[Keys.LANGUAGE] = language.name }
    }

    suspend fun setEveningTheme(enabled: Boolean) {
        context.darDataStore.edit { it[Keys.EVENING_THEME] = enabled }
    }

    suspend fun setSelectedCity(cityId: String) {
        context.darDataStore.edit { it[Keys.SELECTED_CITY] = cityId }
    }

    // Null, empty or whitespace-only codes remove the key, so preferencesFlow then reports null
    // rather than a blank code. Other codes are stored as given, without trimming.
    suspend fun setAppliedPromoCode(code: String?) {
        context.darDataStore.edit { prefs ->
            if (code.isNullOrBlank()) {
                prefs.remove(Keys.APPLIED_PROMO_CODE)
            } else {
                prefs[Keys.APPLIED_PROMO_CODE] = code
            }
        }
    }

    // All five fields are written each time, including empty strings. Reading treats an empty
    // stored field the same as a missing one.
    suspend fun saveDeliveryAddress(address: DeliveryAddress) {
        context.darDataStore.edit { prefs ->
            prefs[Keys.ADDRESS_NAME] = address.recipientName
            prefs[Keys.ADDRESS_PHONE] = address.phoneNumber
            prefs[Keys.ADDRESS_DISTRICT] = address.district
            prefs[Keys.ADDRESS_STREET] = address.streetAndBuilding
            prefs[Keys.ADDRESS_NOTES] = address.deliveryNotes
        }
    }

    // Each field is trimmed before it is stored. A blank value removes its key, which reads back
    // as an empty string.
    suspend fun saveGuestProfile(displayName: String?, phone: String?) {
        context.darDataStore.edit { prefs ->
            if (displayName.isNullOrBlank()) prefs.remove(Keys.GUEST_NAME) else prefs[Keys.GUEST_NAME] = displayName.trim()
            if (phone.isNullOrBlank()) prefs.remove(Keys.GUEST_PHONE) else prefs[Keys.GUEST_PHONE] = phone.trim()
        }
    }

    suspend fun saveNotificationPreferences(notifications: NotificationPreferences) {
        context.darDataStore.edit { prefs ->
            prefs[Keys.NOTIFY_ORDER_UPDATES] = notifications.orderUpdates
            prefs[Keys.NOTIFY_ATELIER_ARRIVALS] = notifications.atelierArrivals
            prefs[Keys.NOTIFY_PRIVATE_PREVIEWS] = notifications.privatePreviews
        }
    }

    // Trimming happens before the edit, so a whitespace-only query returns without touching the
    // store.
    suspend fun addRecentSearch(query: String) {
        val normalized = query.trim()
        if (normalized.isEmpty()) return
        context.darDataStore.edit { prefs ->
            val searches = decodeDelimitedList(prefs[Keys.RECENT_SEARCHES]).toMutableList()
            // Duplicates are matched case-insensitively and the newest casing wins. Adding "ring"
            // to ["Ring", "necklace"] gives ["ring", "necklace"].
            searches.removeAll { it.equals(normalized, ignoreCase = true) }
            searches.add(0, normalized)
            // Only the eight most recent searches are kept, newest first.
            prefs[Keys.RECENT_SEARCHES] = encodeDelimitedList(searches.take(8))
        }
    }

    // Removes every stored entry that equals the query, ignoring case.
    suspend fun removeRecentSearch(query: String) {
        context.darDataStore.edit { prefs ->
            val searches = decodeDelimitedList(prefs[Keys.RECENT_SEARCHES])
                .filterNot { it.equals(query, ignoreCase = true) }
            prefs[Keys.RECENT_SEARCHES] = encodeDelimitedList(searches)
        }
    }

    suspend fun clearRecentSearches() {
        context.darDataStore.edit { prefs ->
            prefs.remove(Keys.RECENT_SEARCHES)
        }
    }

    // Same newest-first pattern as the search list, but ids are compared exactly and ten are kept.
    suspend fun recordProductView(pieceId: String) {
        if (pieceId.isBlank()) return
        context.darDataStore.edit { prefs ->
            val ids = decodeDelimitedList(prefs[Keys.RECENTLY_VIEWED_IDS]).toMutableList()
            ids.removeAll { it == pieceId }
            ids.add(0, pieceId)
            prefs[Keys.RECENTLY_VIEWED_IDS] = encodeDelimitedList(ids.take(10))
        }
    }

    suspend fun clearRecentlyViewed() {
        context.darDataStore.edit { prefs ->
            prefs.remove(Keys.RECENTLY_VIEWED_IDS)
        }
    }

    // Upserts an address, normalising it first and keeping at most one entry flagged as default.
    suspend fun saveLocalAddress(entry: SavedAddressEntry) {
        context.darDataStore.edit { prefs ->
            val addresses = decodeSavedAddresses(prefs[Keys.SAVED_ADDRESSES_JSON]).toMutableList()
            // A blank id gets a generated one made of "addr_" and the first ten hex characters of
            // a random UUID with its dashes stripped.
            val normalizedId = entry.id.ifBlank {
                "addr_" + UUID.randomUUID().toString().replace("-", "").take(10)
            }
            // Each field is trimmed and cut to a fixed length (label 40, name 80, phone 20,
            // district 80, street 140, notes 240) before it is stored.
            val normalized = entry.copy(
                id = normalizedId,
                label = entry.label.trim().take(40),
                address = entry.address.copy(
                    recipientName = entry.address.recipientName.trim().take(80),
                    phoneNumber = entry.address.phoneNumber.trim().take(20),
                    district = entry.address.district.trim().take(80),
                    streetAndBuilding = entry.address.streetAndBuilding.trim().take(140),
                    deliveryNotes = entry.address.deliveryNotes.trim().take(240)
                )
            )
            // A new default, or the first address ever saved, clears the flag on every stored
            // entry first. Saving C as default into [A(default), B] leaves A and B unflagged.
            if (normalized.defaultAddress || addresses.isEmpty()) {
                for (index in addresses.indices) {
                    addresses[index] = addresses[index].copy(defaultAddress = false)
                }
            }
            // Ids are compared after normalisation, so an entry saved with a blank id is always
            // inserted as new.
            val existingIndex = addresses.indexOfFirst { it.id == normalizedId }
            if (existingIndex >= 0) {
                // An edited entry keeps its position and is forced to default when it is the only
                // address.
                addresses[existingIndex] = normalized.copy(defaultAddress = normalized.defaultAddress || addresses.size == 1)
            } else {
                // New entries go to the front and become the default when the list was empty.
                // Saving a non-default C into [A(default), B] gives [C, A(default), B].
                addresses.add(0, normalized.copy(defaultAddress = normalized.defaultAddress || addresses.isEmpty()))
            }
            // Only the first twelve entries are written back, so the oldest entries past that
            // limit are dropped.
            prefs[Keys.SAVED_ADDRESSES_JSON] = encodeSavedAddresses(addresses.take(12))
        }
    }

    // Removes the entry with the given id and then keeps exactly one default when any address
    // remains.
    suspend fun deleteLocalAddress(addressId: String) {
        context.darDataStore.edit { prefs ->
            val addresses = decodeSavedAddresses(prefs[Keys.SAVED_ADDRESSES_JSON])
                .filterNot { it.id == addressId }
                .toMutableList()
            if (addresses.isNotEmpty()) {
                // When the deleted entry was the default, the first remaining entry takes over.
                // Deleting A from [A(default), B, C] makes B the default.
                if (addresses.none { it.defaultAddress }) {
                    addresses[0] = addresses[0].copy(defaultAddress = true)
                }
                prefs[Keys.SAVED_ADDRESSES_JSON] = encodeSavedAddresses(addresses)
            } else {
                prefs[Keys.SAVED_ADDRESSES_JSON] = encodeSavedAddresses(addresses)
            }
        }
    }

    // Exactly the entry with the matching id ends up flagged. If no entry has that id, every entry
    // ends with defaultAddress false.
    suspend fun setLocalDefaultAddress(addressId: String) {
        context.darDataStore.edit { prefs ->
            val updated = decodeSavedAddresses(prefs[Keys.SAVED_ADDRESSES_JSON]).map { entry ->
                entry.copy(defaultAddress = entry.id == addressId)
            }
            prefs[Keys.SAVED_ADDRESSES_JSON] = encodeSavedAddresses(updated)
        }
    }

    // An older record with the same id or the same reference number is replaced. The new order
    // goes first and the history is capped at thirty.
    suspend fun recordLocalOrder(order: CustomerOrder) {
        context.darDataStore.edit { prefs ->
            val orders = decodeOrders(prefs[Keys.ORDER_HISTORY_JSON]).toMutableList()
            orders.removeAll { it.id == order.id || it.referenceNumber == order.referenceNumber }
            orders.add(0, order)
            prefs[Keys.ORDER_HISTORY_JSON] = encodeOrders(orders.take(30))
        }
    }

    // Orders already in DELIVERED_DEMO are left unchanged, as are orders with other ids. The
    // matching order gets the new milestone, and its delivery and payment statuses are derived
    // again from it.
    suspend fun advanceLocalOrderMilestone(orderId: String, nextStatus: OrderMilestoneStatus) {
        context.darDataStore.edit { prefs ->
            val updated = decodeOrders(prefs[Keys.ORDER_HISTORY_JSON]).map { existing ->
                if (existing.id == orderId && existing.status != OrderMilestoneStatus.DELIVERED_DEMO) {
                    // The delivery status comes from the milestone, and the payment status comes
                    // from the stored payment method together with that delivery status, so all
                    // three stay consistent.
                    val newDelivery = nextStatus.toDeliveryStatus()
                    existing.copy(
                        status = nextStatus,
                        deliveryStatus = newDelivery,
                        paymentStatus = PaymentStatus.fromMethodAndDelivery(existing.paymentMethod, newDelivery)
                    )
                } else {
                    existing
                }
            }
            prefs[Keys.ORDER_HISTORY_JSON] = encodeOrders(updated)
        }
    }

    // Replaces any ticket with the same id, puts the new one first and keeps twenty.
    suspend fun recordLocalSupportTicket(ticket: SupportTicketReceipt) {
        context.darDataStore.edit { prefs ->
            val tickets = decodeSupportTickets(prefs[Keys.SUPPORT_TICKETS_JSON]).toMutableList()
            tickets.removeAll { it.id == ticket.id }
            tickets.add(0, ticket)
            prefs[Keys.SUPPORT_TICKETS_JSON] = encodeSupportTickets(tickets.take(20))
        }
    }

    // Adds the id if it is absent and removes it if present, because Set.add returns false when
    // the element already exists. Every toggle also marks the wishlist as initialized.
    override suspend fun toggleWishlist(pieceId: String) {
        context.darDataStore.edit { prefs ->
            val set = (prefs[Keys.WISHLIST_IDS] ?: emptySet()).toMutableSet()
            if (!set.add(pieceId)) set.remove(pieceId)
            prefs[Keys.WISHLIST_IDS] = set
            prefs[Keys.WISHLIST_INITIALIZED] = true
        }
    }

    override suspend fun addToCart(pieceId: String, finishId: String, quantity: Int, variantSku: String) {
        addToBag(pieceId, finishId, quantity, variantSku)
    }

    // The quantity is clamped to 1..20 before it is used. A quantity of 0 still adds one unit, and
    // 50 adds twenty.
    suspend fun addToBag(pieceId: String, finishId: String, quantity: Int = 1, variantSku: String = "") {
        val safeQuantity = quantity.coerceIn(1, 20)
        context.darDataStore.edit { prefs ->
            val items = decodeBag(prefs[Keys.BAG_ITEMS]).toMutableList()
            // A bag line is identified by the piece and finish pair. The variant SKU does not take
            // part in the match.
            val index = items.indexOfFirst { it.pieceId == pieceId && it.finishId == finishId }
            if (index >= 0) {
                val current = items[index]
                // Merging caps the total at 20. For example, 15 already in the bag plus 8 gives
                // 20. A blank SKU keeps the line's current SKU.
                items[index] = current.copy(
                    quantity = (current.quantity + safeQuantity).coerceAtMost(20),
                    variantSku = variantSku.ifBlank { current.variantSku }
                )
            } else {
                // A new pair is appended at the end of the list.
                items += BagItem(
                    pieceId = pieceId,
                    finishId = finishId,
                    quantity = safeQuantity,
                    variantSku = variantSku
                )
            }
            prefs[Keys.BAG_ITEMS] = encodeBag(items)
        }
    }

    override suspend fun updateQuantity(pieceId: String, finishId: String, delta: Int) {
        updateBagQuantity(pieceId, finishId, delta)
    }

    // The delta may be negative, and the result is only capped above. A line with quantity 2 and a
    // delta of -3 reaches -1 and is removed. A pair that is not in the bag leaves the list
    // unchanged, but the list is still written back.
    suspend fun updateBagQuantity(pieceId: String, finishId: String, delta: Int) {
        context.darDataStore.edit { prefs ->
            val items = decodeBag(prefs[Keys.BAG_ITEMS]).toMutableList()
            val index = items.indexOfFirst { it.pieceId == pieceId && it.finishId == finishId }
            if (index >= 0) {
                val next = (items[index].quantity + delta).coerceAtMost(20)
                if (next <= 0) items.removeAt(index)
                else items[index] = items[index].copy(quantity = next)
            }
            prefs[Keys.BAG_ITEMS] = encodeBag(items)
        }
    }

    override suspend fun removeItem(pieceId: String, finishId: String) {
        removeBagItem(pieceId, finishId)
    }

    // Removes every line with this piece and finish pair.
    suspend fun removeBagItem(pieceId: String, finishId: String) {
        context.darDataStore.edit { prefs ->
            val items = decodeBag(prefs[Keys.BAG_ITEMS]).filterNot { it.pieceId == pieceId && it.finishId == finishId }
            prefs[Keys.BAG_ITEMS] = encodeBag(items)
        }
    }

    override suspend fun changeVariant(
        pieceId: String,
        oldFinishId: String,
        newFinishId: String,
        newVariantSku: String
    ) {
        changeBagItemVariant(pieceId, oldFinishId, newFinishId, newVariantSku)
    }

    // Moves a bag line from one finish to another and merges it with a line that already uses the
    // new finish.
    suspend fun changeBagItemVariant(
        pieceId: String,
        oldFinishId: String,
        newFinishId: String,
        newVariantSku: String = ""
    ) {
        // Moving to the same finish would remove the line and add it back, so the method returns
        // before any edit.
        if (oldFinishId == newFinishId) return
        context.darDataStore.edit { prefs ->
            val items = decodeBag(prefs[Keys.BAG_ITEMS]).toMutableList()
            val oldIndex = items.indexOfFirst { it.pieceId == pieceId && it.finishId == oldFinishId }
            // Leaving the edit block without writing keeps the stored bag unchanged when the old
            // line does not exist.
            if (oldIndex < 0) return@edit
            val oldItem = items.removeAt(oldIndex)
            val existingIndex = items.indexOfFirst { it.pieceId == pieceId && it.finishId == newFinishId }
            if (existingIndex >= 0) {
                // The quantities are summed and clamped, so 12 on the old finish plus 10 on the
                // new one becomes a single line of 20. A blank SKU keeps the target line's SKU.
                items[existingIndex] = items[existingIndex].copy(
                    quantity = (items[existingIndex].quantity + oldItem.quantity).coerceIn(1, 20),
                    variantSku = newVariantSku.ifBlank { items[existingIndex].variantSku }
                )
            } else {
                // Without a matching line, the moved line is appended with the new finish and SKU,
                // and its old SKU is not carried over.
                items += BagItem(
                    pieceId = pieceId,
                    finishId = newFinishId,
                    quantity = oldItem.quantity.coerceIn(1, 20),
                    variantSku = newVariantSku
                )
            }
            prefs[Keys.BAG_ITEMS] = encodeBag(items)
        }
    }

    // The bag removal and the wishlist addition happen in one edit, so the store never shows one
    // without the other. The piece is added and never toggled off, so a piece already on the
    // wishlist stays there.
    override suspend fun saveForLater(pieceId: String, finishId: String) {
        context.darDataStore.edit { prefs ->
            val items = decodeBag(prefs[Keys.BAG_ITEMS]).filterNot { it.pieceId == pieceId && it.finishId == finishId }
            prefs[Keys.BAG_ITEMS] = encodeBag(items)
            val wishlist = (prefs[Keys.WISHLIST_IDS] ?: emptySet()).toMutableSet()
            wishlist.add(pieceId)
            prefs[Keys.WISHLIST_IDS] = wishlist
            prefs[Keys.WISHLIST_INITIALIZED] = true
        }
    }

    override suspend fun clearCartAndPromo() {
        clearBagAndPromo()
    }

    // Clears both keys in one edit, so the next emission shows an empty bag and no promo code
    // together.
    suspend fun clearBagAndPromo() {
        context.darDataStore.edit { prefs ->
            prefs.remove(Keys.BAG_ITEMS)
            prefs.remove(Keys.APPLIED_PROMO_CODE)
        }
    }

    /**
     * Drops what sign-in migrated (bag, local addresses, orders and tickets, through
     * MutablePreferences.clearGuestMigrationData), so it is not merged again. The wishlist is
     * written as an empty set with the flag false, rather than having its keys removed. The other
     * settings are untouched.
     */
    suspend fun clearGuestMigrationData() {
        // Runs the shared extension first, so the explicit writes below take effect after it.
        context.darDataStore.edit { prefs ->
            prefs.clearGuestMigrationData()
            prefs[Keys.WISHLIST_IDS] = emptySet()
            prefs[Keys.WISHLIST_INITIALIZED] = false
            prefs.remove(Keys.APPLIED_PROMO_CODE)
        }
    }

    // Each bag entry is stored as "pieceId|finishId|quantity", with "|variantSku" appended when present.
    internal fun encodeBag(items: List<BagItem>): Set<String> =
        items.map {
            if (it.variantSku.isNotBlank()) {
                "${it.pieceId}|${it.finishId}|${it.quantity}|${it.variantSku}"
            } else {
                "${it.pieceId}|${it.finishId}|${it.quantity}"
            }
        }.toSet()

    // Entries that do not split into three or four parts are skipped, as are entries whose
    // quantity is zero or negative.
    internal fun decodeBag(raw: Set<String>?): List<BagItem> = (raw ?: emptySet()).mapNotNull { value ->
        val parts = value.split("|")
        when (parts.size) {
            3 -> {
                // An unparseable quantity counts as 1, and values above 20 are clamped. "a|b|x"
                // gives quantity 1, "a|b|0" is dropped and "a|b|25" becomes 20.
                val quantity = parts[2].toIntOrNull() ?: 1
                BagItem(parts[0], parts[1], quantity.takeIf { it > 0 }?.coerceIn(1, 20) ?: return@mapNotNull null)
            }
            4 -> {
                val quantity = parts[2].toIntOrNull() ?: 1
                BagItem(
                    pieceId = parts[0],
                    finishId = parts[1],
                    quantity = quantity.takeIf { it > 0 }?.coerceIn(1, 20) ?: return@mapNotNull null,
                    variantSku = parts[3]
                )
            }
            else -> null
        }
    }

    // Items are trimmed and empty ones are removed, so a null or blank string becomes an empty
    // list.
    internal fun decodeDelimitedList(raw: String?): List<String> =
        raw?.split(SEARCH_DELIMITER)
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?: emptyList()

    private fun encodeDelimitedList(items: List<String>): String =
        items.joinToString(SEARCH_DELIMITER)

    // The JSON key names must stay in step with decodeSavedAddresses, because a renamed key
    // decodes as its default.
    private fun encodeSavedAddresses(addresses: List<SavedAddressEntry>): String {
        val array = JSONArray()
        addresses.forEach { entry ->
            val obj = JSONObject()
            obj.put("id", entry.id)
            obj.put("label", entry.label)
            obj.put("cityId", entry.cityId)
            obj.put("recipientName", entry.address.recipientName)
            obj.put("phoneNumber", entry.address.phoneNumber)
            obj.put("district", entry.address.district)
            obj.put("streetAndBuilding", entry.address.streetAndBuilding)
            obj.put("deliveryNotes", entry.address.deliveryNotes)
            obj.put("defaultAddress", entry.defaultAddress)
            array.put(obj)
        }
        return array.toString()
    }

    // A blank string, or text that is not a JSON array, decodes to an empty list. Array elements
    // that are not objects are skipped.
    internal fun decodeSavedAddresses(raw: String?): List<SavedAddressEntry> {
        if (raw.isNullOrBlank()) return emptyList()
        return try {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    val obj = array.optJSONObject(index) ?: continue
                    add(
                        SavedAddressEntry(
                            id = obj.optString("id"),
                            label = obj.optString("label"),
                            cityId = obj.optString("cityId", "riyadh"),
                            address = DeliveryAddress(
                                recipientName = obj.optString("recipientName"),
                                phoneNumber = obj.optString("phoneNumber"),
                                district = obj.optString("district"),
                                streetAndBuilding = obj.optString("streetAndBuilding"),
                                deliveryNotes = obj.optString("deliveryNotes")
                            ),
                            defaultAddress = obj.optBoolean("defaultAddress", false)
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // The mutating methods decode before they write, so after a failed parse the next
            // write stores only the entry being added.
            emptyList()
        }
    }

    // Enums are stored by name and pricing is flattened into the order object. A null promo code
    // is written as an empty string.
    private fun encodeOrders(orders: List<CustomerOrder>): String {
        val array = JSONArray()
        orders.forEach { order ->
            val itemsArray = JSONArray()
            order.items.forEach { item ->
                val itemObj = JSONObject()
                itemObj.put("pieceId", item.pieceId)
                itemObj.put("finishId", item.finishId)
                itemObj.put("sku", item.sku)
                itemObj.put("titleEn", item.pieceTitle.en)
                itemObj.put("titleAr", item.pieceTitle.ar)
                itemObj.put("finishNameEn", item.finishName.en)
                itemObj.put("finishNameAr", item.finishName.ar)
                itemObj.put("finishHex", item.finishHex)
                itemObj.put("quantity", item.quantity)
                itemObj.put("unitPriceSar", item.unitPriceSar)
                itemObj.put("lineTotalSar", item.lineTotalSar)
                itemsArray.put(itemObj)
            }
            val obj = JSONObject()
            obj.put("id", order.id)
            obj.put("referenceNumber", order.referenceNumber)
            obj.put("status", order.status.name)
            obj.put("deliveryStatus", order.deliveryStatus.name)
            obj.put("paymentStatus", order.paymentStatus.name)
            obj.put("createdEpochMillis", order.createdEpochMillis)
            obj.put("cityId", order.cityId)
            obj.put("recipientName", order.address.recipientName)
            obj.put("phoneNumber", order.address.phoneNumber)
            obj.put("district", order.address.district)
            obj.put("streetAndBuilding", order.address.streetAndBuilding)
            obj.put("deliveryNotes", order.address.deliveryNotes)
            obj.put("deliverySlot", order.deliverySlot.name)
            obj.put("paymentMethod", order.paymentMethod.name)
            obj.put("promoCode", order.pricing.appliedPromoCode.orEmpty())
            obj.put("itemCount", order.pricing.itemCount)
            obj.put("subtotalSar", order.pricing.subtotalSar)
            obj.put("discountSar", order.pricing.discountSar)
            obj.put("deliveryFeeSar", order.pricing.deliveryFeeSar)
            obj.put("netExclVatSar", order.pricing.netExclVatSar)
            obj.put("vatIncludedSar", order.pricing.vatIncludedSar)
            obj.put("totalSar", order.pricing.totalSar)
            obj.put("demoPayment", order.demoPayment)
            obj.put("items", itemsArray)
            array.put(obj)
        }
        return array.toString()
    }

    // Each stored field has a fallback, so partial or older records still decode into a complete
    // CustomerOrder.
    internal fun decodeOrders(raw: String?): List<CustomerOrder> {
        if (raw.isNullOrBlank()) return emptyList()
        return try {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    val obj = array.optJSONObject(index) ?: continue
                    val itemsArray = obj.optJSONArray("items") ?: JSONArray()
                    val items = buildList {
                        for (itemIndex in 0 until itemsArray.length()) {
                            val itemObj = itemsArray.optJSONObject(itemIndex) ?: continue
                            add(
                                PurchasedLineItem(
                                    pieceId = itemObj.optString("pieceId"),
                                    finishId = itemObj.optString("finishId"),
                                    sku = itemObj.optString("sku"),
                                    pieceTitle = BilingualText(
                                        en = itemObj.optString("titleEn"),
                                        ar = itemObj.optString("titleAr")
                                    ),
                                    finishName = BilingualText(
                                        en = itemObj.optString("finishNameEn"),
                                        ar = itemObj.optString("finishNameAr")
                                    ),
                                    finishHex = itemObj.optLong("finishHex", 0xFFF5F1E8L),
                                    quantity = itemObj.optInt("quantity", 1),
                                    unitPriceSar = itemObj.optInt("unitPriceSar", 0),
                                    lineTotalSar = itemObj.optInt("lineTotalSar", 0)
                                )
                            )
                        }
                    }
                    // An unknown or missing milestone name becomes ORDER_RECORDED_DEMO.
                    val storedStatus = obj.optString("status")
                    val milestone = OrderMilestoneStatus.entries
                        .firstOrNull { it.name == storedStatus }
                        ?: OrderMilestoneStatus.ORDER_RECORDED_DEMO
                    val paymentMethod = obj.optString("paymentMethod")
                    val resolvedPaymentMethod = DemoPaymentMethod.entries
                        .firstOrNull { it.name == paymentMethod }
                        ?: DemoPaymentMethod.DEMO_MADA
                    // When no delivery status is stored, it is derived from the resolved
                    // milestone. The payment status is then derived from the method and that
                    // delivery, in this order, because each fallback depends on the one before.
                    val deliveryStored = obj.optString("deliveryStatus")
                    val resolvedDelivery = DeliveryStatus.entries
                        .firstOrNull { it.name == deliveryStored }
                        ?: milestone.toDeliveryStatus()
                    val paymentStored = obj.optString("paymentStatus")
                    val resolvedPayment = PaymentStatus.entries
                        .firstOrNull { it.name == paymentStored }
                        ?: PaymentStatus.fromMethodAndDelivery(resolvedPaymentMethod, resolvedDelivery)
                    // A record without createdEpochMillis gets the current time on every decode,
                    // so its timestamp changes from one read to the next until the record is
                    // rewritten.
                    add(
                        CustomerOrder(
                            id = obj.optString("id"),
                            referenceNumber = obj.optString("referenceNumber"),
                            status = milestone,
                            createdEpochMillis = obj.optLong("createdEpochMillis", System.currentTimeMillis()),
                            cityId = obj.optString("cityId", "riyadh"),
                            address = DeliveryAddress(
                                recipientName = obj.optString("recipientName"),
                                phoneNumber = obj.optString("phoneNumber"),
                                district = obj.optString("district"),
                                streetAndBuilding = obj.optString("streetAndBuilding"),
                                deliveryNotes = obj.optString("deliveryNotes")
                            ),
                            deliverySlot = DeliverySlot.entries.firstOrNull { it.name == obj.optString("deliverySlot") }
                                ?: DeliverySlot.EVENING,
                            paymentMethod = resolvedPaymentMethod,
                            items = items,
                            pricing = CartPricingBreakdown(
                                itemCount = obj.optInt("itemCount", items.sumOf { it.quantity }),
                                subtotalSar = obj.optInt("subtotalSar", 0),
                                discountSar = obj.optInt("discountSar", 0),
                                appliedPromoCode = obj.optString("promoCode").takeIf { it.isNotBlank() },
                                deliveryFeeSar = obj.optInt("deliveryFeeSar", 0),
                                netExclVatSar = obj.optInt("netExclVatSar", 0),
                                vatIncludedSar = obj.optInt("vatIncludedSar", 0),
                                totalSar = obj.optInt("totalSar", 0)
                            ),
                            demoPayment = obj.optBoolean("demoPayment", true),
                            deliveryStatus = resolvedDelivery,
                            paymentStatus = resolvedPayment
                        )
                    )
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    // Same approach as the other encoders: enums by name, and keys that must match
    // decodeSupportTickets.
    private fun encodeSupportTickets(tickets: List<SupportTicketReceipt>): String {
        val array = JSONArray()
        tickets.forEach { ticket ->
            val obj = JSONObject()
            obj.put("id", ticket.id)
            obj.put("referenceNumber", ticket.referenceNumber)
            obj.put("topic", ticket.topic.name)
            obj.put("customerName", ticket.customerName)
            obj.put("contactPhoneOrEmail", ticket.contactPhoneOrEmail)
            obj.put("relatedOrderRef", ticket.relatedOrderRef)
            obj.put("message", ticket.message)
            obj.put("createdEpochMillis", ticket.createdEpochMillis)
            obj.put("syncedToCloud", ticket.syncedToCloud)
            array.put(obj)
        }
        return array.toString()
    }

    // An unknown topic falls back to ORDER_SUPPORT and a missing sync flag to false. Malformed
    // text yields an empty list.
    internal fun decodeSupportTickets(raw: String?): List<SupportTicketReceipt> {
        if (raw.isNullOrBlank()) return emptyList()
        return try {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    val obj = array.optJSONObject(index) ?: continue
                    add(
                        SupportTicketReceipt(
                            id = obj.optString("id"),
                            referenceNumber = obj.optString("referenceNumber"),
                            topic = SupportTopic.entries.firstOrNull { it.name == obj.optString("topic") }
                                ?: SupportTopic.ORDER_SUPPORT,
                            customerName = obj.optString("customerName"),
                            contactPhoneOrEmail = obj.optString("contactPhoneOrEmail"),
                            relatedOrderRef = obj.optString("relatedOrderRef"),
                            message = obj.optString("message"),
                            createdEpochMillis = obj.optLong("createdEpochMillis", System.currentTimeMillis()),
                            syncedToCloud = obj.optBoolean("syncedToCloud", false)
                        )
                    )
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private companion object {
        /**
         * Joins and splits both recent lists. An item that contained this character would split
         * into several items when read back.
         */
        const val SEARCH_DELIMITER = "\u001F"

        /**
         * Used by preferencesFlow when no city has been selected.
         */
        const val DEFAULT_CITY_ID = "riyadh"
    }
}
