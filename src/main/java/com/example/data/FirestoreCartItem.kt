package com.example.data

import com.example.model.BagItem
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.ServerTimestamp

/**
 * One cart line as stored in Firestore.
 *
 * - [pieceId], [finishId] — required for [toDomain]; blank values yield no item
 * - [quantity] — clamped to 1..20 when mapped to the domain
 * - [id] — filled from the document id
 */
@IgnoreExtraProperties
data class FirestoreCartItem(
    @DocumentId val id: String = "",
    val userId: String = "",
    val pieceId: String = "",
    val finishId: String = "",
    val variantSku: String = "",
    val quantity: Long = 1,
    @ServerTimestamp val createdAt: Timestamp? = null,
    @ServerTimestamp val updatedAt: Timestamp? = null
) {
    /**
     * Returns null for a line missing its piece or finish so callers can drop it; variantSku is
     * passed through even when blank.
     */
    fun toDomain(): BagItem? {
        if (pieceId.isBlank() || finishId.isBlank()) return null
        // A stored quantity of 0 or below becomes 1, and 35 becomes 20.
        return BagItem(
            pieceId = pieceId,
            finishId = finishId,
            quantity = quantity.toInt().coerceIn(1, 20),
            variantSku = variantSku
        )
    }
}
