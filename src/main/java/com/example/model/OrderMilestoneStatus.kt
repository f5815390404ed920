/*
 * Defines the four order milestones in a fixed sequence, with stepIndex running 0 to 3 in
 * declaration order and bilingual label and subtitle text for display. nextStepOrNull walks that
 * sequence one step at a time and ends in null after DELIVERED_DEMO. toDeliveryStatus turns each
 * milestone into its DeliveryStatus, so callers can advance a demo order and record where its
 * delivery stands.
 */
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
     * Starting milestone at stepIndex 0; it maps to DeliveryStatus.RECORDED, the same value
     * OrderReceipt uses as its default.
     */
    ORDER_RECORDED_DEMO(
        stepIndex = 0,
        label = BilingualText(
            en = "Order Recorded (Demo)",
            ar = "تم تسجيل الطلب (تجريبي)"
        ),
        subtitle = BilingualText(
            en = "Order reference and simulated settlement logged in your account.",
            ar = "تم تسجيل رقم الطلب وملخص الدفع التجريبي في حسابك."
        )
    ),
    ATELIER_INSPECTION(
        stepIndex = 1,
        label = BilingualText(
            en = "Atelier Craft Inspection",
            ar = "فحص الجودة في الأتيليه"
        ),
        subtitle = BilingualText(
            en = "Finishing check and protective packaging checklist in Riyadh.",
            ar = "فحص التشطيبات النهائية وتجهيز التغليف في مستودع الرياض."
        )
    ),
    WHITE_GLOVE_SCHEDULED(
        stepIndex = 2,
        label = BilingualText(
            en = "White-Glove Dispatch Prepared",
            ar = "تجهيز فريق التوصيل والتركيب"
        ),
        subtitle = BilingualText(
            en = "Delivery window coordinated for room placement and assembly.",
            ar = "تم تنسيق موعد فريق التوصيل والتركيب داخل المنزل."
        )
    ),
    /**
     * Final milestone: nextStepOrNull returns null here, and it is the only milestone that maps to
     * DeliveryStatus.DELIVERED.
     */
    DELIVERED_DEMO(
        stepIndex = 3,
        label = BilingualText(
            en = "Delivered & Placed (Demo)",
            ar = "تم التوصيل والتركيب (تجريبي)"
        ),
        subtitle = BilingualText(
            en = "Marked completed in your demo order status log.",
            ar = "تم تسجيل الاكتمال في سجل حالة الطلب التجريبي."
        )
    );

    /**
     * Gets the next milestone, or null after the last one.
     */
    fun nextStepOrNull(): OrderMilestoneStatus? {
        // The sequence comes from this explicit when, not from stepIndex or ordinal, so reordering
        // the constants changes neither; a new constant must be added here, which the exhaustive
        // when enforces.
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
        return when (this) {
            ORDER_RECORDED_DEMO -> DeliveryStatus.RECORDED
            ATELIER_INSPECTION -> DeliveryStatus.ATELIER_INSPECTION
            WHITE_GLOVE_SCHEDULED -> DeliveryStatus.DISPATCH_SCHEDULED
            DELIVERED_DEMO -> DeliveryStatus.DELIVERED
        }
    }
}
