/*
 * Names four surfaces an item can be anchored to, pairing each with a bilingual label and a
 * sentence on the plane it needs. Two are floor variants, one is a raised horizontal surface and
 * one is vertical.
 */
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
            en = "Horizontal Floor Plane",
            ar = "سطح الأرضية المستوي"
        ),
        anchorGuidance = BilingualText(
            en = "Anchors flush on matte stone, wood, or carpet floor planes.",
            ar = "يُثبت بمحاذاة الأرضيات الحجرية أو الخشبية أو السجاد."
        )
    ),
    /**
     * Kept apart from FLOOR because it lies at floor level beneath seating groupings rather than
     * standing on the floor plane.
     */
    FLOOR_LOW_PROFILE(
        label = BilingualText(
            en = "Low-Profile Floor Textile",
            ar = "سطح أرضي منخفض للمنسوجات"
        ),
        anchorGuidance = BilingualText(
            en = "Zero-elevation floor alignment beneath seating groupings.",
            ar = "يمتد بمستوى الأرضية أسفل تشكيلات الجلوس والطاولات."
        )
    ),
    /**
     * Unlike the floor entries, its guidance needs a detected raised plane such as a table, plinth
     * or console.
     */
    TABLETOP(
        label = BilingualText(
            en = "Elevated Tabletop Surface",
            ar = "سطح الطاولة أو الكونسول"
        ),
        anchorGuidance = BilingualText(
            en = "Requires detected horizontal table, plinth, or console plane.",
            ar = "يتطلب سطح طاولة أو قاعدة جانبية مستوية للوضع الصحيح."
        )
    ),
    WALL_MOUNT(
        label = BilingualText(
            en = "Vertical Wall Plane",
            ar = "سطح الجدار العمودي"
        ),
        anchorGuidance = BilingualText(
            en = "Aligns upright against a vertical interior wall surface.",
            ar = "يُحاذي عمودياً بمواجهة الجدار الداخلي."
        )
    )
}
