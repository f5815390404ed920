/*
 * Wipes guest data inside one preferences edit: the bag, saved addresses, order history, support
 * tickets and wishlist ids.
 */
package com.example.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearGuestMigrationData() {
    this[DarPreferencesRepository.Keys.BAG_ITEMS] = emptySet()
    this[DarPreferencesRepository.Keys.SAVED_ADDRESSES_JSON] = ""
    this[DarPreferencesRepository.Keys.ORDER_HISTORY_JSON] = ""
    this[DarPreferencesRepository.Keys.SUPPORT_TICKETS_JSON] = ""
    // Marking the wishlist initialized keeps saveForLater from reseeding its default pieces into
    // the emptied wishlist.
    this[DarPreferencesRepository.Keys.WISHLIST_INITIALIZED] = true
    this[DarPreferencesRepository.Keys.WISHLIST_IDS] = emptySet()
}
