/*
 * Turns a saved-address document read from Firestore into the app's SavedAddressEntry, nesting the
 * recipient, phone and location fields inside a DeliveryAddress. Every property has a default, so
 * Firestore can build the object through the no-argument constructor. The id is injected from the
 * document path, and both timestamps are set by the server when the document is written.
 */
package com.example.data

import com.example.model.DeliveryAddress
import com.example.model.SavedAddressEntry
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.ServerTimestamp

/**
 * Document fields with no matching property here are ignored when Firestore maps the document, and
 * a document without cityId gets "riyadh".
 */
@IgnoreExtraProperties
data class FirestoreSavedAddress(
    @DocumentId val id: String = "",
    val userId: String = "",
    val label: String = "",
    val cityId: String = "riyadh",
    val recipientName: String = "",
    val phoneNumber: String = "",
    val district: String = "",
    val streetAndBuilding: String = "",
    val deliveryNotes: String = "",
    val defaultAddress: Boolean = false,
    @ServerTimestamp val createdAt: Timestamp? = null,
    @ServerTimestamp val updatedAt: Timestamp? = null,
) {
    /**
     * userId and both timestamps are not carried into the domain entry.
     */
    fun toDomain(): SavedAddressEntry = SavedAddressEntry(
        id = id,
        label = label,
        cityId = cityId,
        address = DeliveryAddress(
            recipientName = recipientName,
            phoneNumber = phoneNumber,
            district = district,
            streetAndBuilding = streetAndBuilding,
            deliveryNotes = deliveryNotes,
        ),
        defaultAddress = defaultAddress,
    )
}
