/*
 * Module-internal bundle of account data: profile and notification settings may be null, while
 * addresses, orders and tickets are always non-null lists.
 */
package com.example.ui

import com.example.model.CustomerOrder
import com.example.model.CustomerProfile
import com.example.model.NotificationPreferences
import com.example.model.SavedAddressEntry
import com.example.model.SupportTicketReceipt

internal data class AccountCloudTuple(
    val profile: CustomerProfile?,
    val notifications: NotificationPreferences?,
    val addresses: List<SavedAddressEntry>,
    val orders: List<CustomerOrder>,
    val tickets: List<SupportTicketReceipt>
)
