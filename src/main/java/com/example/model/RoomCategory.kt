/*
 * Defines the fixed set of room categories used to group pieces. Each category carries a stable
 * string id, a two-digit index code, English and Arabic display text, and a hero image. The image
 * is given both as a compiled drawable resource and as a string key naming that same drawable. The
 * companion lookup turns a stored or passed string back into a category, accepting either the
 * lowercase id or the constant name and falling back to ALL, so callers always get a non-null
 * value.
 */
package com.example.model

import com.example.R

/**
 * Each constant pairs heroImageRes with an imageKey that spells the same drawable's name, so the
 * two must be changed together when an image is swapped. id is the key that fromId matches, while
 * indexCode is a two-digit code running from "00" to "08" in declaration order.
 */
enum class RoomCategory(
    val id: String,
    val indexCode: String,
    val label: BilingualText,
    val subtitle: BilingualText,
    val editorialBrief: BilingualText,
    val heroImageRes: Int,
    val imageKey: String
) {
    /**
     * ALL takes index "00" and is also what fromId returns for any string that matches no id or
     * name, including an empty one.
     */
    ALL(
        id = "all",
        indexCode = "00",
        label = BilingualText("All Pieces", "كل القطع"),
        subtitle = BilingualText("Complete Architectural Collection", "المجموعة المعمارية الكاملة"),
        editorialBrief = BilingualText(
            "Every curated furniture piece, lighting sculpture, and artisan object from our Riyadh atelier.",
            "كافة قطع الأثاث المعماري ووحدات الإضاءة والتحف المختارة من أتيليه الرياض."
        ),
        heroImageRes = R.drawable.img_hero_majlis,
        imageKey = "img_hero_majlis"
    ),
    /**
     * LIVING_ROOM, RUGS_TEXTILES and ALL all point at the majlis hero image, so replacing that
     * drawable changes all three categories at once.
     */
    LIVING_ROOM(
        id = "living_room",
        indexCode = "01",
        label = BilingualText("Living Room", "غرفة المعيشة"),
        subtitle = BilingualText("Contemporary majlis & open salons", "المجالس المعاصرة والصالونات الرحبة"),
        editorialBrief = BilingualText(
            "Architectural ensembles proportioned for generous Saudi hospitality and serene daily gatherings.",
            "تشكيلات معمارية متوازنة صُمّمت لرحابة الضيافة السعودية والاجتماعات اليومية الهادئة."
        ),
        heroImageRes = R.drawable.img_hero_majlis,
        imageKey = "img_hero_majlis"
    ),
    SOFAS_CHAIRS(
        id = "sofas_chairs",
        indexCode = "02",
        label = BilingualText("Sofas & Chairs", "الأرائك والكراسي"),
        subtitle = BilingualText("Bouclé curves & terracotta velvet", "انحناءات البوكليه ومخمل التيراكوتا"),
        editorialBrief = BilingualText(
            "Deep-seated silhouettes upholstered in Italian bouclé and desert-toned mohair velvet.",
            "تصاميم جلوس عميقة منجدة بالبوكليه الإيطالي ومخمل الموهير بألوان الصحراء."
        ),
        heroImageRes = R.drawable.img_sofa_boucle,
        imageKey = "img_sofa_boucle"
    ),
    BEDROOM(
        id = "bedroom",
        indexCode = "03",
        label = BilingualText("Bedroom", "غرفة النوم"),
        subtitle = BilingualText("Restful timber & quiet linen sanctuaries", "ملاذات هادئة من الخشب والكتان"),
        editorialBrief = BilingualText(
            "Low-profile upholstered beds, stone nightstands, and tactile accents crafted for deep rest.",
            "أسرّة منخفضة وطاولات جانبية حجرية وتفاصيل ناعمة مصممة لراحة عميقة."
        ),
        heroImageRes = R.drawable.img_bed_linen,
        imageKey = "img_bed_linen"
    ),
    DINING(
        id = "dining",
        indexCode = "04",
        label = BilingualText("Dining", "غرفة الطعام"),
        subtitle = BilingualText("Monolithic stone & sculptural hosting", "الحجر المنحوت وموائد الضيافة"),
        editorialBrief = BilingualText(
            "Roman travertine tables and architectural dining seating built for celebratory Saudi gatherings.",
            "طاولات ترافرتين روماني ومقاعد طعام معمارية تليق بمناسبات الضيافة السعودية."
        ),
        heroImageRes = R.drawable.img_table_travertine,
        imageKey = "img_table_travertine"
    ),
    /**
     * TABLES_STORAGE reuses the travertine image already used by DINING.
     */
    TABLES_STORAGE(
        id = "tables_storage",
        indexCode = "05",
        label = BilingualText("Tables & Storage", "الطاولات والتخزين"),
        subtitle = BilingualText("Fluted travertine plinths & credenzas", "ركائز الترافرتين والخزائن الخشبية"),
        editorialBrief = BilingualText(
            "Coffee tables, fluted side plinths, and smoked walnut consoles showcasing natural grain and stone.",
            "طاولات قهوة وركائز مضلعة ووحدات تخزين من خشب الجوز المدخن والحجر الطبيعي."
        ),
        heroImageRes = R.drawable.img_table_travertine,
        imageKey = "img_table_travertine"
    ),
    LIGHTING(
        id = "lighting",
        indexCode = "06",
        label = BilingualText("Lighting", "الإضاءة"),
        subtitle = BilingualText("Alabaster glow & brushed brass warmth", "توهج المرمر ودفء النحاس المصقول"),
        editorialBrief = BilingualText(
            "Warm architectural floor lamps and alabaster sconces casting calm evening ambiance.",
            "مصابيح أرضية معمارية ووحدات جدارية من المرمر تنشر إضاءة مسائية دافئة وهادئة."
        ),
        heroImageRes = R.drawable.img_lamp_alabaster,
        imageKey = "img_lamp_alabaster"
    ),
    RUGS_TEXTILES(
        id = "rugs_textiles",
        indexCode = "07",
        label = BilingualText("Rugs & Textiles", "السجاد والمنسوجات"),
        subtitle = BilingualText("Hand-knotted wool & raw flax cushions", "صوف معقود يدوياً ووسائد الكتان"),
        editorialBrief = BilingualText(
            "Artisanal desert-loomed wool carpets and woven linen throws grounding architectural rooms.",
            "سجاد صوف منسوج يدوياً وأغطية كتان طبيعية تمنح الغرف المعمارية دفئاً وتماسكاً."
        ),
        heroImageRes = R.drawable.img_hero_majlis,
        imageKey = "img_hero_majlis"
    ),
    ACCESSORIES_DECOR(
        id = "accessories_decor",
        indexCode = "08",
        label = BilingualText("Accessories & Decor", "الإكسسوارات والديكور"),
        subtitle = BilingualText("Stoneware vessels & sculptural accents", "أواني الخزف والتحف المنحوتة"),
        editorialBrief = BilingualText(
            "Hand-thrown ceramic vessels, travertine trays, and quiet tabletop objects finishing each space.",
            "أوانٍ خزفية مشكّلة يدوياً وصوانٍ حجرية وتحف هادئة تكمّل تفاصيل كل مساحة."
        ),
        heroImageRes = R.drawable.img_decor_ceramic,
        imageKey = "img_decor_ceramic"
    );

    companion object {
        /**
         * find scans values() in declaration order and returns the first constant whose id or enum
         * name equals the argument exactly, case-sensitively; for example "dining" and "DINING"
         * both give DINING, while "Dining" or "kitchen" match neither and yield ALL, so the result
         * is never null.
         */
        fun fromId(id: String): RoomCategory = values().find { it.id == id || it.name == id } ?: ALL
    }
}
