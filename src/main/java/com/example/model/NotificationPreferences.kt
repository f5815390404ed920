package com.example.model

/**
 * Notification topics.
 */
data class NotificationPreferences(
    val orderUpdates: Boolean = true,
    val atelierArrivals: Boolean = true,
    val privatePreviews: Boolean = false
)
