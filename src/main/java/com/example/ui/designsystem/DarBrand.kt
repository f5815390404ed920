/*
 * Holds the brand's fixed English and Arabic copy as BilingualText pairs: the name built from the
 * two wordmark constants, plus tagline, supporting line and footer strings.
 */
package com.example.ui.designsystem

import com.example.model.BilingualText

/** Brand positioning copy in English and Arabic. */
object DarBrand {
    /**
     * This works even though the wordmarks are declared below, because const values are inlined at
     * compile time.
     */
    val NAME = BilingualText(en = WORDMARK_EN, ar = WORDMARK_AR)
    val TAGLINE = BilingualText(
        en = "Your space… your way.",
        ar = "مساحتك… على ذوقك"
    )
    val TAGLINE_SUPPORT = BilingualText(
        en = "Furniture and curated pieces that bring comfort and beauty together, so you can shape a space that feels like you.",
        ar = "أثاث وقطع مختارة تجمع بين الراحة والجمال، لتصنع مساحة تشبهك"
    )
    val FOOTER_LINE = BilingualText(
        en = "5-year craftsmanship guarantee · delivery and installation across Saudi Arabia",
        ar = "ضمان حرفي ٥ سنوات · توصيل وتركيب في الرياض وجدة والخبر والعلا"
    )
    const val WORDMARK_EN = "DAR"
    const val WORDMARK_AR = "دار"
}
