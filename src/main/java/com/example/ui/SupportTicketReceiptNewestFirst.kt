/*
 * Sorts support ticket receipts newest first: passing b before a to compareValues reverses
 * creation-time order.
 */
package com.example.ui

import com.example.model.SupportTicketReceipt

internal class SupportTicketReceiptNewestFirst : Comparator<SupportTicketReceipt> {
    override fun compare(a: SupportTicketReceipt, b: SupportTicketReceipt): Int =
        compareValues(b.createdEpochMillis, a.createdEpochMillis)
}
