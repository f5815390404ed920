package com.example.model

/**
 * Ordered demo milestones of an order, each with a bilingual label and subtitle.
 */
enum class OrderMilestoneStatus(
    val stepIndex: Int,
    val label: BilingualText,
    val subtitle: BilingualText
) {
    /**
     * stepIndex starts at 0 and rises by one per constant, matching declaration order and the
     * nextStepOrNull chain.
     */
    ORDER_RECORDED_DEMO(
        stepIndex = 0,
        label = BilingualText(
            english = "Order Recorded (Demo)",
            arabic = "تم تسجيل الطلب (تجريبي)"
        ),
        subtitle = BilingualText(
            english = "Order reference and simulated settlement logged in your account.",
            arabic = "تم تسجيل رقم الطلب وملخص الدفع التجريبي في حسابك."
        )
    ),
    ATELIER_INSPECTION(
        stepIndex = 1,
        label = BilingualText(
            english = "Atelier Craft Inspection",
            arabic = "فحص الجودة في الأتيليه"
        ),
        subtitle = BilingualText(
            english = "Finishing check and protective packaging checklist in Riyadh.",
            arabic = "فحص التشطيبات النهائية وتجهيز التغليف في مستودع الرياض."
        )
    ),
    WHITE_GLOVE_SCHEDULED(
        stepIndex = 2,
        label = BilingualText(
            english = "White-Glove Dispatch Prepared",
            arabic = "تجهيز فريق التوصيل والتركيب"
        ),
        subtitle = BilingualText(
            english = "Delivery window coordinated for room placement and assembly.",
            arabic = "تم تنسيق موعد فريق التوصيل والتركيب داخل المنزل."
        )
    ),
    DELIVERED_DEMO(
        stepIndex = 3,
        label = BilingualText(
            english = "Delivered & Placed (Demo)",
            arabic = "تم التوصيل والتركيب (تجريبي)"
        ),
        subtitle = BilingualText(
            english = "Marked completed in your demo order status log.",
            arabic = "تم تسجيل الاكتمال في سجل حالة الطلب التجريبي."
        )
    );

    /**
     * Gets the next milestone, or null after the last one.
     */
    fun nextStepOrNull(): OrderMilestoneStatus? {
        // The when has no else branch, so a new constant fails to compile until it is placed in
        // this chain. Order follows these branches, not stepIndex.
        return when (this) {
            ORDER_RECORDED_DEMO -> ATELIER_INSPECTION
            ATELIER_INSPECTION -> WHITE_GLOVE_SCHEDULED
            WHITE_GLOVE_SCHEDULED -> DELIVERED_DEMO
            DELIVERED_DEMO -> null
        }
    }

    /**
     * Maps this demo milestone to its DeliveryStatus.
     */
    fun toDeliveryStatus(): DeliveryStatus {
        // Exhaustive as well. DELIVERED_DEMO maps to DeliveryStatus.DELIVERED, the one value
        // PaymentStatus.fromMethodAndDelivery turns into SETTLED_DEMO.
        return when (this) {
            ORDER_RECORDED_DEMO -> DeliveryStatus.RECORDED
            ATELIER_INSPECTION -> DeliveryStatus.ATELIER_INSPECTION
            WHITE_GLOVE_SCHEDULED -> DeliveryStatus.DISPATCH_SCHEDULED
            DELIVERED_DEMO -> DeliveryStatus.DELIVERED
        }
    }
}
