package com.example.model

/**
 * Surface type an item is placed on, with a bilingual label and anchoring guidance.
 */
enum class PlacementSurface(
    val label: BilingualText,
    val anchorGuidance: BilingualText
) {
    FLOOR(
        label = BilingualText(
            english = "Horizontal Floor Plane",
            arabic = "سطح الأرضية المستوي"
        ),
        anchorGuidance = BilingualText(
            english = "Anchors flush on matte stone, wood, or carpet floor planes.",
            arabic = "يُثبت بمحاذاة الأرضيات الحجرية أو الخشبية أو السجاد."
        )
    ),
    /**
     * Kept apart from FLOOR so flat textiles get zero-elevation guidance instead of flush
     * anchoring.
     */
    FLOOR_LOW_PROFILE(
        label = BilingualText(
            english = "Low-Profile Floor Textile",
            arabic = "سطح أرضي منخفض للمنسوجات"
        ),
        anchorGuidance = BilingualText(
            english = "Zero-elevation floor alignment beneath seating groupings.",
            arabic = "يمتد بمستوى الأرضية أسفل تشكيلات الجلوس والطاولات."
        )
    ),
    /**
     * Unlike the floor surfaces, its guidance needs a detected horizontal table, plinth or console
     * plane.
     */
    TABLETOP(
        label = BilingualText(
            english = "Elevated Tabletop Surface",
            arabic = "سطح الطاولة أو الكونسول"
        ),
        anchorGuidance = BilingualText(
            english = "Requires detected horizontal table, plinth, or console plane.",
            arabic = "يتطلب سطح طاولة أو قاعدة جانبية مستوية للوضع الصحيح."
        )
    ),
    /**
     * The only vertical surface here. Its guidance refers to a wall plane, not a horizontal one.
     */
    WALL_MOUNT(
        label = BilingualText(
            english = "Vertical Wall Plane",
            arabic = "سطح الجدار العمودي"
        ),
        anchorGuidance = BilingualText(
            english = "Aligns upright against a vertical interior wall surface.",
            arabic = "يُحاذي عمودياً بمواجهة الجدار الداخلي."
        )
    )
}
