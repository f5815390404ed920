/*
 * Holds an order's next milestone with the delivery and payment statuses paired with it.
 */
package com.example.domain

import com.example.model.DeliveryStatus
import com.example.model.OrderMilestoneStatus
import com.example.model.PaymentStatus

data class MilestoneTransition(
    val nextMilestone: OrderMilestoneStatus,
    val nextDeliveryStatus: DeliveryStatus,
    val nextPaymentStatus: PaymentStatus
)
