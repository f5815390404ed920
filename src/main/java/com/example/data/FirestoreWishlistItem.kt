/*
 * Holds one wishlist entry read from Firestore, linking a user to a product. Firestore fills id
 * from the document id, and sets null timestamps on write.
 */
package com.example.data

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.ServerTimestamp

@IgnoreExtraProperties
data class FirestoreWishlistItem(
    @DocumentId val id: String = "",
    val userId: String = "",
    val productId: String = "",
    @ServerTimestamp val createdAt: Timestamp? = null,
    @ServerTimestamp val updatedAt: Timestamp? = null
) {
    /**
     * An empty or whitespace-only productId yields the document id instead.
     */
    fun resolvedProductId(): String = productId.ifBlank { id }
}
