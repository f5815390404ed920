/*
 * Each of the three size classes carries an English and Arabic label plus a text hint of its width
 * range.
 */
package com.example.model

/**
 * Size class of a piece of furniture, chosen by its width.
 */
enum class DimensionScale(val label: BilingualText, val rangeHint: BilingualText) {
    COMPACT(
        label = BilingualText("Compact", "حجم مدمج"),
        rangeHint = BilingualText("< 100 cm width", "أقل من ١٠٠ سم")
    ),
    /**
     * The hint reads 100 – 200 cm, and DimensionsCm.getScale counts both 100 and 200 as STANDARD.
     */
    STANDARD(
        label = BilingualText("Standard", "حجم قياسي"),
        rangeHint = BilingualText("100 – 200 cm", "١٠٠ – ٢٠٠ سم")
    ),
    STATEMENT(
        label = BilingualText("Statement", "حجم رئيسي"),
        rangeHint = BilingualText("> 200 cm width", "أكثر من ٢٠٠ سم")
    )
}
