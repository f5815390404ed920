/*
 * Immutable bundle of a uid, display name and email, a CloudLoadState, and per-user records such
 * as profile, addresses, orders, tickets, wishlist and cart.
 */
package com.example.ui

import com.example.model.BagItem
import com.example.model.CustomerOrder
import com.example.model.CustomerProfile
import com.example.model.NotificationPreferences
import com.example.model.SavedAddressEntry
import com.example.model.SupportTicketReceipt
import com.example.model.WishlistState

/**
 * Every field has a default: empty strings, Guest state, null profile and preferences, empty lists
 * and a default WishlistState, so a snapshot can be built with no arguments.
 */
internal data class CloudUserSnapshot(
    val uid: String = "",
    val firebaseDisplayName: String = "",
    val firebaseEmail: String = "",
    val loadState: CloudLoadState = CloudLoadState.Guest,
    val profile: CustomerProfile? = null,
    val notificationPreferences: NotificationPreferences? = null,
    val addresses: List<SavedAddressEntry> = emptyList(),
    val orders: List<CustomerOrder> = emptyList(),
    val supportTickets: List<SupportTicketReceipt> = emptyList(),
    val wishlistState: WishlistState = WishlistState(),
    val cartItems: List<BagItem> = emptyList()
)
