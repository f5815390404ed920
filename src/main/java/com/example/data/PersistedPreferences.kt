/*
 * Stores the user's saved app state as one immutable snapshot, covering settings, shopping state,
 * contact details and local copies of addresses, orders and support tickets. Every field has a
 * default, so an empty snapshot means Arabic, the evening theme off, Riyadh as the city and two
 * seeded wishlist entries.
 */
package com.example.data

import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.model.CustomerOrder
import com.example.model.DeliveryAddress
import com.example.model.NotificationPreferences
import com.example.model.SavedAddressEntry
import com.example.model.SupportTicketReceipt

/**
 * As a data class, an update is made with copy(), which replaces the named fields and keeps the
 * rest. Two snapshots are equal when all their fields are equal.
 */
data class PersistedPreferences(
    val language: AppLanguage = AppLanguage.AR,
    val isEveningTheme: Boolean = false,
    /** Seeded wishlist entries used by default. */
    val wishlistIds: Set<String> = setOf("alula_boucle_sofa", "diriyah_terracotta_chair"),
    /** User has changed wishlist at least once. */
    val wishlistCustomized: Boolean = false,
    val bagItems: List<BagItem> = emptyList(),
    val selectedCityId: String = "riyadh",
    val recentSearches: List<String> = emptyList(),
    val recentlyViewedIds: List<String> = emptyList(),
    val appliedPromoCode: String? = null,
    val deliveryAddress: DeliveryAddress = DeliveryAddress(),
    val guestDisplayName: String = "",
    val guestPhone: String = "",
    val notificationPreferences: NotificationPreferences = NotificationPreferences(),
    // Local on-device copies of saved addresses, orders and support tickets.
    val localSavedAddresses: List<SavedAddressEntry> = emptyList(),
    val localOrderHistory: List<CustomerOrder> = emptyList(),
    val localSupportTickets: List<SupportTicketReceipt> = emptyList(),
)
