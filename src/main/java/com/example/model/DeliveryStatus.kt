/*
 * Lists the delivery stages an order passes through. Each stage carries a lowercase code string, a
 * zero-based step index and an English and Arabic label.
 */
package com.example.model

/**
 * Here stepIndex runs 0 to 3 in declaration order, so it currently equals ordinal.
 */
enum class DeliveryStatus(val code: String, val stepIndex: Int, val label: BilingualText) {
    RECORDED(
        code = "recorded",
        stepIndex = 0,
        label = BilingualText("Order Logged", "تم تسجيل الطلب")
    ),
    ATELIER_INSPECTION(
        code = "atelier_inspection",
        stepIndex = 1,
        label = BilingualText("Atelier Quality Check", "فحص الجودة في الأتيليه")
    ),
    DISPATCH_SCHEDULED(
        code = "dispatch_scheduled",
        stepIndex = 2,
        label = BilingualText("White-Glove Dispatch Prepared", "تجهيز التوصيل والتركيب")
    ),
    DELIVERED(
        code = "delivered",
        stepIndex = 3,
        label = BilingualText("Delivered & Placed", "تم التوصيل والتركيب")
    )
}
