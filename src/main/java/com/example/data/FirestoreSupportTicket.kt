/*
 * Holds a support ticket as stored in Firestore and turns it into the SupportTicketReceipt shown
 * to the user. Defaults on every property let Firestore build it without arguments, the id comes
 * from the document path and the timestamps are set by the server. The topic is stored as the enum
 * constant's name and is resolved back to SupportTopic on conversion.
 */
package com.example.data

import com.example.model.SupportTicketReceipt
import com.example.model.SupportTopic
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.ServerTimestamp

/** سجل تذكرة الدعم داخل Firestore. */
@IgnoreExtraProperties
data class FirestoreSupportTicket(
    @DocumentId val id: String = "",
    val userId: String = "",
    val referenceNumber: String = "",
    val topic: String = SupportTopic.ORDER_SUPPORT.name,
    val customerName: String = "",
    val contactPhoneOrEmail: String = "",
    val relatedOrderRef: String = "",
    val message: String = "",
    val ticketStatus: String = "SUBMITTED_DEMO",
    @ServerTimestamp val createdAt: Timestamp? = null,
    @ServerTimestamp val updatedAt: Timestamp? = null,
) {
    /**
     * userId, ticketStatus and updatedAt are left out of the receipt.
     */
    fun toDomain(): SupportTicketReceipt {
        // Matching is exact and case-sensitive, so an empty string or "order_support" also falls
        // back to ORDER_SUPPORT.
        val resolvedTopic = SupportTopic.entries.firstOrNull { it.name == topic }
            ?: SupportTopic.ORDER_SUPPORT
        // createdAt stays null until the server fills it, so the device clock stands in.
        // syncedToCloud is always true, whatever ticketStatus holds.
        return SupportTicketReceipt(
            id = id,
            referenceNumber = referenceNumber,
            topic = resolvedTopic,
            customerName = customerName,
            contactPhoneOrEmail = contactPhoneOrEmail,
            relatedOrderRef = relatedOrderRef,
            message = message,
            createdEpochMillis = createdAt?.toDate()?.time ?: System.currentTimeMillis(),
            syncedToCloud = true,
        )
    }
}
