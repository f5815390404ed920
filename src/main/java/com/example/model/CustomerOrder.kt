package com.example.model

/** Immutable snapshot of a placed demo order. */
data class CustomerOrder(
    val id: String,
    val referenceNumber: String,
    val status: OrderMilestoneStatus,
    val createdEpochMillis: Long,
    val cityId: String,
    val address: DeliveryAddress,
    val deliverySlot: DeliverySlot,
    val paymentMethod: DemoPaymentMethod,
    val items: List<PurchasedLineItem>,
    val pricing: CartPricingBreakdown,
    val demoPayment: Boolean = true,
    val deliveryStatus: DeliveryStatus = status.toDeliveryStatus(),
    val paymentStatus: PaymentStatus = PaymentStatus.fromMethodAndDelivery(paymentMethod, status.toDeliveryStatus()),
)
