/*
 * Lists four demo payment states, each with a lowercase code string and a bilingual label.
 * fromMethodAndDelivery picks the status from delivery progress: a delivered order counts as
 * settled, and any earlier state falls back to the payment method's initial status.
 */
package com.example.model

/**
 * Demo payment status, with a stable code and a bilingual label.
 */
enum class PaymentStatus(
    val code: String,
    val label: BilingualText
) {
    PENDING_ON_DELIVERY_DEMO(
        code = "pending_on_delivery_demo",
        label = BilingualText(
            en = "Settlement on Delivery (Demo)",
            ar = "الدفع عند الاستلام (تجريبي)"
        )
    ),
    AUTHORIZED_DEMO(
        code = "authorized_demo",
        label = BilingualText(
            en = "Authorized (Demo Only)",
            ar = "مفوّض (تجريبي فقط)"
        )
    ),
    SETTLED_DEMO(
        code = "settled_demo",
        label = BilingualText(
            en = "Settled (Demo)",
            ar = "مدفوع (تجريبي)"
        )
    ),
    REFUNDED_DEMO(
        code = "refunded_demo",
        label = BilingualText(
            en = "Refunded (Demo)",
            ar = "مسترد (تجريبي)"
        )
    );

    companion object {
        fun fromMethodAndDelivery(
            method: DemoPaymentMethod,
            deliveryStatus: DeliveryStatus
        ): PaymentStatus {
            // Delivery overrides the method: DELIVERED gives SETTLED_DEMO for every method, while
            // RECORDED returns whatever initialPaymentStatus gives.
            return if (deliveryStatus == DeliveryStatus.DELIVERED) {
                SETTLED_DEMO
            } else {
                method.initialPaymentStatus()
            }
        }
    }
}
