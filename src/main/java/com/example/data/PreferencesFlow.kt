/*
 * Turns a stream of raw DataStore preferences into a stream of PersistedPreferences, one emission
 * per upstream snapshot. Every key read falls back to a default when it is absent, so a fresh
 * store still yields a complete value. Encoded fields (bag, recent searches and views, saved
 * addresses, orders and support tickets) are decoded by the repository passed in, so their parsing
 * rules live there. Nothing is read until a downstream collector calls collect, and each such call
 * starts its own collection of the source.
 */
package com.example.data

import androidx.datastore.preferences.core.Preferences
import com.example.model.AppLanguage
import com.example.model.DeliveryAddress
import com.example.model.NotificationPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The source supplies the snapshots; the repository is only used here for its decode methods.
 */
class PreferencesFlow(
    private val source: Flow<Preferences>,
    private val repository: DarPreferencesRepository,
) : Flow<PersistedPreferences> {

    /**
     * Each snapshot is mapped and emitted inside the source's collect lambda, so a slow downstream
     * suspends reading of the source, and any exception thrown by a decoder ends the collection. A
     * stored false for the wishlist flag is treated like an absent one, so the default picks come
     * back.
     */
    override suspend fun collect(collector: FlowCollector<PersistedPreferences>) {
        // A blank stored promo code becomes null, so the empty string written when a code is
        // cleared reads as no code. Once the wishlist is initialized, an absent id set reads as
        // empty, not as the default picks.
        // Order updates and atelier arrivals default to on, private previews to off.
        source.collect { preferences ->
            collector.emit(
                PersistedPreferences(
                    language = if (preferences[DarPreferencesRepository.Keys.LANGUAGE] == AppLanguage.EN.name) {
                        // Only an exact match with the EN constant's name selects English.
                        AppLanguage.EN
                    } else {
                        // Any other value, including a missing key or a differently cased "en",
                        // falls back to Arabic.
                        AppLanguage.AR
                    },
                    isEveningTheme = preferences[DarPreferencesRepository.Keys.EVENING_THEME] ?: false,
                    // Until the wishlist has been initialized, the default picks are shown.
                    wishlistIds = preferences[DarPreferencesRepository.Keys.WISHLIST_INITIALIZED]
                        ?.takeIf { it }
                        ?.let { preferences[DarPreferencesRepository.Keys.WISHLIST_IDS].orEmpty() }
                        ?: setOf("alula_boucle_sofa", "diriyah_terracotta_chair"),
                    wishlistCustomized = preferences[DarPreferencesRepository.Keys.WISHLIST_INITIALIZED] ?: false,
                    bagItems = repository.decodeBag(preferences[DarPreferencesRepository.Keys.BAG_ITEMS]),
                    selectedCityId = preferences[DarPreferencesRepository.Keys.SELECTED_CITY] ?: "riyadh",
                    recentSearches = repository.decodeDelimitedList(
                        preferences[DarPreferencesRepository.Keys.RECENT_SEARCHES],
                    ),
                    recentlyViewedIds = repository.decodeDelimitedList(
                        preferences[DarPreferencesRepository.Keys.RECENTLY_VIEWED_IDS],
                    ),
                    appliedPromoCode = preferences[DarPreferencesRepository.Keys.APPLIED_PROMO_CODE]?.takeIf { it.isNotBlank() },
                    deliveryAddress = DeliveryAddress(
                        recipientName = preferences[DarPreferencesRepository.Keys.ADDRESS_NAME].orEmpty(),
                        phoneNumber = preferences[DarPreferencesRepository.Keys.ADDRESS_PHONE].orEmpty(),
                        district = preferences[DarPreferencesRepository.Keys.ADDRESS_DISTRICT].orEmpty(),
                        streetAndBuilding = preferences[DarPreferencesRepository.Keys.ADDRESS_STREET].orEmpty(),
                        deliveryNotes = preferences[DarPreferencesRepository.Keys.ADDRESS_NOTES].orEmpty(),
                    ),
                    notificationPreferences = NotificationPreferences(
                        orderUpdates = preferences[DarPreferencesRepository.Keys.NOTIFY_ORDER_UPDATES] ?: true,
                        atelierArrivals = preferences[DarPreferencesRepository.Keys.NOTIFY_ATELIER_ARRIVALS] ?: true,
                        privatePreviews = preferences[DarPreferencesRepository.Keys.NOTIFY_PRIVATE_PREVIEWS] ?: false,
                    ),
                    guestDisplayName = preferences[DarPreferencesRepository.Keys.GUEST_NAME].orEmpty(),
                    guestPhone = preferences[DarPreferencesRepository.Keys.GUEST_PHONE].orEmpty(),
                    localSavedAddresses = repository.decodeSavedAddresses(
                        preferences[DarPreferencesRepository.Keys.SAVED_ADDRESSES_JSON],
                    ),
                    localOrderHistory = repository.decodeOrders(
                        preferences[DarPreferencesRepository.Keys.ORDER_HISTORY_JSON],
                    ),
                    localSupportTickets = repository.decodeSupportTickets(
                        preferences[DarPreferencesRepository.Keys.SUPPORT_TICKETS_JSON],
                    ),
                ),
            )
        }
    }
}
