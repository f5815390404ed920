package com.example.model

/**
 * Immutable snapshot of a placed order with its pricing, payment and delivery status.
 */
data class OrderReceipt(
    val referenceNumber: String,
    val city: SaudiCity,
    val address: DeliveryAddress,
    val deliverySlot: DeliverySlot,
    val paymentMethod: DemoPaymentMethod,
    val items: List<PurchasedLineItem>,
    val pricing: CartPricingBreakdown,
    val isDemoPayment: Boolean = true,
    val paymentStatus: PaymentStatus = paymentMethod.initialPaymentStatus(),
    val deliveryStatus: DeliveryStatus = DeliveryStatus.RECORDED
) {
    /**
     * Read from pricing on every access rather than stored, so both values always match the
     * breakdown passed in.
     */
    val totalSar: Int get() = pricing.totalSar
    val itemCount: Int get() = pricing.itemCount
}
