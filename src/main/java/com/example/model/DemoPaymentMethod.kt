/*
 * Offers three simulated payment options, each with an English and Arabic title and subtitle, and
 * maps each one to the payment status an order starts with.
 */
package com.example.model

enum class DemoPaymentMethod(
    val title: BilingualText,
    val subtitle: BilingualText
) {
    DEMO_MADA(
        title = BilingualText("Demo Mada Card ···· 4082", "بطاقة مدى تجريبية ···· ٤٠٨٢"),
        subtitle = BilingualText("Simulated debit authorization · No real charge", "تفويض تجريبي فقط · بدون خصم فعلي")
    ),
    DEMO_CARD(
        title = BilingualText("Demo Credit Card ···· 9144", "بطاقة ائتمان تجريبية ···· ٩١٤٤"),
        subtitle = BilingualText("Simulated Visa / Mastercard · No real charge", "محاكاة فيزا / ماستركارد · بدون خصم فعلي")
    ),
    DEMO_COD_POS(
        title = BilingualText("Demo POS on Delivery", "دفع عند الاستلام (تجريبي)"),
        subtitle = BilingualText("Simulated courier terminal settlement", "محاكاة الدفع عبر جهاز التوصيل")
    );

    /**
     * The when covers every constant, so a new constant will not compile until it is mapped here.
     */
    fun initialPaymentStatus(): PaymentStatus = when (this) {
        // Both card options start authorized, while POS on delivery starts pending.
        DEMO_MADA, DEMO_CARD -> PaymentStatus.AUTHORIZED_DEMO
        DEMO_COD_POS -> PaymentStatus.PENDING_ON_DELIVERY_DEMO
    }
}
