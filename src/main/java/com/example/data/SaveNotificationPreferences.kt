/*
 * Writes the three notification toggles (order updates, atelier arrivals and private previews) to
 * their own boolean keys within the caller's preferences edit.
 */
package com.example.data

import androidx.datastore.preferences.core.MutablePreferences

import com.example.model.NotificationPreferences

internal fun MutablePreferences.saveNotificationPreferences(notifications: NotificationPreferences) {
    this[DarPreferencesRepository.Keys.NOTIFY_ORDER_UPDATES] = notifications.orderUpdates
    this[DarPreferencesRepository.Keys.NOTIFY_ATELIER_ARRIVALS] = notifications.atelierArrivals
    this[DarPreferencesRepository.Keys.NOTIFY_PRIVATE_PREVIEWS] = notifications.privatePreviews
}
