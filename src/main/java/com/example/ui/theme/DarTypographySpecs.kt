package com.example.ui.theme

import com.example.model.BilingualText

/**
 * Each spec string gives a font and size, and after the slash the line height. Arabic roles get
 * taller leading than English ones: 38/58 is about 1.53× against 42/46 at about 1.10×. The
 * overline drops letter spacing to 0 in Arabic, since added tracking would pull joined letters
 * apart.
 */
object DarTypographySpecs {
    /**
     * Roles run from the largest display style down to the smallest overline.
     */
    val hierarchy = listOf(
        TypographyRoleSpec(
            role = BilingualText("Display Hero", "العنوان الاستعراضي الكبير"),
            english = BilingualText("Cormorant 42/46", "Cormorant ٤٢/٤٦"),
            arabic = BilingualText("Amiri 38/58", "خط أميري ٣٨/٥٨"),
            usage = BilingualText("Editorial statements", "عناوين المشهد الرئيسي")
        ),
        TypographyRoleSpec(
            role = BilingualText("Section Heading", "عنوان القسم"),
            english = BilingualText("Cormorant 24/30", "Cormorant ٢٤/٣٠"),
            arabic = BilingualText("Amiri 23/38", "خط أميري ٢٣/٣٨"),
            usage = BilingualText("Room & collection titles", "عناوين الغرف والمجموعات")
        ),
        TypographyRoleSpec(
            role = BilingualText("Piece Title", "عنوان القطعة"),
            english = BilingualText("Cormorant 20/27", "Cormorant ٢٠/٢٧"),
            arabic = BilingualText("Amiri 21/34", "خط أميري ٢١/٣٤"),
            usage = BilingualText("Furniture card headlines", "عناوين بطاقات الأثاث")
        ),
        TypographyRoleSpec(
            role = BilingualText("Body Narrative", "النص الوصفي"),
            english = BilingualText("Jakarta 15/25", "Jakarta ١٥/٢٥"),
            arabic = BilingualText("Tajawal 15/27", "خط تجوال ١٥/٢٧"),
            usage = BilingualText("Craft & material copy", "نصوص الحرفية والخامات")
        ),
        TypographyRoleSpec(
            role = BilingualText("Price & Action", "السعر والإجراء"),
            english = BilingualText("Jakarta 15 SemiBold", "Jakarta ١٥ شبه عريض"),
            arabic = BilingualText("Tajawal 15 Bold", "خط تجوال ١٥ عريض"),
            usage = BilingualText("SAR totals & CTAs", "الأسعار بالريال والأزرار")
        ),
        TypographyRoleSpec(
            role = BilingualText("Micro Overline", "التصنيف الدقيق"),
            english = BilingualText("Jakarta 10 +1.6sp", "Jakarta ١٠ +١.٦"),
            arabic = BilingualText("Tajawal 11 0sp", "خط تجوال ١١ تباعد ٠"),
            usage = BilingualText("Category & atelier tags", "وسوم الفئات والأتيليه")
        )
    )
}
