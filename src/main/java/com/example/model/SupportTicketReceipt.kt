/*
 * Immutable record of a submitted support ticket; relatedOrderRef defaults to an empty string and
 * syncedToCloud to false.
 */
package com.example.model

data class SupportTicketReceipt(
    val id: String,
    val referenceNumber: String,
    val topic: SupportTopic,
    val customerName: String,
    val contactPhoneOrEmail: String,
    val relatedOrderRef: String = "",
    val message: String,
    val createdEpochMillis: Long,
    val syncedToCloud: Boolean = false
)
