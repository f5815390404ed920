/*
 * Lists the fixed set of material types, each pairing a display label with a care summary, both in
 * two languages; MaterialFinish uses BOUCLE when no type is passed.
 */
package com.example.model

/**
 * Represents physical material types with associated care guides
 */
enum class MaterialType(
    val label: BilingualText,
    val careSummary: BilingualText
) {
    /**
     * BOUCLE is the default materialType of MaterialFinish, so renaming or removing it changes
     * what every finish built without an explicit type receives.
     */
    BOUCLE(
        label = BilingualText("Wool Bouclé", "صوف بوكليه"),
        careSummary = BilingualText(
            "Soft-brush vacuum weekly; blot spills gently without rubbing.",
            "تنظيف أسبوعي بفرشاة ناعمة وتجفيف البقع بالتربيت اللطيف."
        )
    ),
    /**
     * Every entry passes the English text first and the Arabic text second to BilingualText, for
     * both label and careSummary.
     */
    VELVET_MOHAIR(
        label = BilingualText("Velvet & Mohair", "مخمل وموهير"),
        careSummary = BilingualText(
            "Lightly steam in pile direction; keep away from direct harsh sun.",
            "تبخير خفيف باتجاه الوبرة وتجنب التعرض المباشر للشمس الحادة."
        )
    ),
    /**
     * Declaration order sets each constant's ordinal and its position in values(), so inserting or
     * moving a constant shifts those of the ones after it.
     */
    TRAVERTINE(
        label = BilingualText("Roman Travertine", "حجر ترافرتين"),
        careSummary = BilingualText(
            "Wipe with pH-neutral damp cloth; re-seal mineral coat annually.",
            "يمسح بقماش مبلل متعادل الحموضة مع تجديد الحماية المعدنية سنوياً."
        )
    ),
    WALNUT_OAK(
        label = BilingualText("Smoked Walnut & Oak", "جوز وبلوط مدخن"),
        careSummary = BilingualText(
            "Dust with dry microfiber; avoid ammonia or silicone polishes.",
            "تنظيف بقطعة مايكروفايبر جافة وتجنب المنظفات الكيميائية القوية."
        )
    ),
    WOOL_LINEN(
        label = BilingualText("Handwoven Wool & Linen", "صوف وكتان يدوي"),
        careSummary = BilingualText(
            "Rotate rugs semi-annually; dry clean removable flax covers.",
            "تدوير السجاد كل ستة أشهر وتنظيف أغطية الكتان تنظيفاً جافاً."
        )
    ),
    ALABASTER_BRASS(
        label = BilingualText("Alabaster & Brass", "مرمر ونحاس"),
        careSummary = BilingualText(
            "Dust alabaster dry; buff satin brass only with soft chamois.",
            "تنظيف المرمر جافاً وتلميع النحاس بقطعة شمواه ناعمة."
        )
    ),
    /**
     * CERAMIC is declared last, so it has the highest ordinal, six.
     */
    CERAMIC(
        label = BilingualText("Stoneware Ceramic", "خزف حجري"),
        careSummary = BilingualText(
            "Hand-rinse glazed interior gently; wipe unglazed terracotta dry.",
            "غسل الداخل المزجج برفق ومسح التيراكوتا الطبيعية بقطعة جافة."
        )
    )
}
