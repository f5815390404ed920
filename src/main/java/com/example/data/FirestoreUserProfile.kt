/*
 * Maps a Firestore user profile document into the app's domain types. Firestore fills the fields
 * by name, skips unknown fields, puts the document id in id, and sets createdAt and updatedAt on
 * write when they are null. The two methods split one document into a customer profile and a
 * separate set of notification flags.
 */
package com.example.data

import com.example.model.CustomerProfile
import com.example.model.NotificationPreferences
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.ServerTimestamp

/**
 * Every parameter has a default, so Kotlin also generates the no-argument constructor Firestore
 * needs to build an instance; a document missing a field keeps that default.
 */
@IgnoreExtraProperties
data class FirestoreUserProfile(
    @DocumentId val id: String = "",
    val userId: String = "",
    val displayName: String = "",
    val email: String = "",
    val phone: String = "",
    val preferredCityId: String = "riyadh",
    val preferredLanguage: String = "AR",
    val notifyOrderUpdates: Boolean = true,
    val notifyAtelierArrivals: Boolean = true,
    val notifyPrivatePreviews: Boolean = false,
    @ServerTimestamp val createdAt: Timestamp? = null,
    @ServerTimestamp val updatedAt: Timestamp? = null
) {
    /**
     * A blank userId falls back to the document id. isGuest is always false here. A null
     * createdAt, such as a pending server timestamp, becomes 0L.
     */
    fun toDomainProfile(): CustomerProfile = CustomerProfile(
        uid = userId.ifBlank { id },
        displayName = displayName,
        email = email,
        phone = phone,
        preferredCityId = preferredCityId,
        isGuest = false,
        createdEpochMillis = createdAt?.toDate()?.time ?: 0L
    )

    /**
     * Copies the three notify flags one to one.
     */
    fun toNotificationPreferences(): NotificationPreferences = NotificationPreferences(
        orderUpdates = notifyOrderUpdates,
        atelierArrivals = notifyAtelierArrivals,
        privatePreviews = notifyPrivatePreviews
    )
}
