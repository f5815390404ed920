package com.example.data

import com.example.model.CustomerOrder
import com.example.model.OrderMilestoneStatus
import com.example.model.SupportTicketReceipt
import kotlinx.coroutines.flow.Flow

/**
 * Writes report failure through Result instead of throwing; reads are Flows, so callers follow
 * later changes rather than one snapshot.
 */
interface OrderRepository {
    /** Reactive stream of the user's persisted orders. */
    fun observeOrders(userId: String): Flow<List<CustomerOrder>>

    /** Persists a new order. */
    suspend fun recordOrder(order: CustomerOrder): Result<Unit>

    suspend fun advanceOrderMilestone(orderId: String, nextStatus: OrderMilestoneStatus): Result<Unit>

    /** Reactive stream of the user's persisted support tickets. */
    fun observeSupportTickets(userId: String): Flow<List<SupportTicketReceipt>>

    /** Persists a new support ticket receipt. */
    suspend fun submitSupportTicket(ticket: SupportTicketReceipt): Result<Unit>
}
