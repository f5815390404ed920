/*
 * Holds a fixed, ordered list of six typography roles. Each role pairs a name with the font label
 * for Latin script, the font label for Arabic script and where the role is used, and every field
 * is a BilingualText so an entry can be shown in either language. Nothing here builds text styles;
 * the entries only describe them.
 */
package com.example.ui.theme

import com.example.model.BilingualText

object DarTypographySpecs {
    /**
     * Entries run from the largest English size (42) down to the smallest (10), so list order is
     * the visual hierarchy. sizeSpec holds a usage description rather than a size, and the Arabic
     * sizes differ from the English ones, such as Amiri 38 against Cormorant 42.
     */
    val hierarchy = listOf(
        TypographyRoleSpec(
            roleName = BilingualText("Display Hero", "العنوان الاستعراضي الكبير"),
            enFontLabel = BilingualText("Cormorant 42/46", "Cormorant ٤٢/٤٦"),
            arFontLabel = BilingualText("Amiri 38/58", "خط أميري ٣٨/٥٨"),
            sizeSpec = BilingualText("Editorial statements", "عناوين المشهد الرئيسي")
        ),
        TypographyRoleSpec(
            roleName = BilingualText("Section Heading", "عنوان القسم"),
            enFontLabel = BilingualText("Cormorant 24/30", "Cormorant ٢٤/٣٠"),
            arFontLabel = BilingualText("Amiri 23/38", "خط أميري ٢٣/٣٨"),
            sizeSpec = BilingualText("Room & collection titles", "عناوين الغرف والمجموعات")
        ),
        TypographyRoleSpec(
            roleName = BilingualText("Piece Title", "عنوان القطعة"),
            enFontLabel = BilingualText("Cormorant 20/27", "Cormorant ٢٠/٢٧"),
            arFontLabel = BilingualText("Amiri 21/34", "خط أميري ٢١/٣٤"),
            sizeSpec = BilingualText("Furniture card headlines", "عناوين بطاقات الأثاث")
        ),
        TypographyRoleSpec(
            roleName = BilingualText("Body Narrative", "النص الوصفي"),
            enFontLabel = BilingualText("Jakarta 15/25", "Jakarta ١٥/٢٥"),
            arFontLabel = BilingualText("Tajawal 15/27", "خط تجوال ١٥/٢٧"),
            sizeSpec = BilingualText("Craft & material copy", "نصوص الحرفية والخامات")
        ),
        TypographyRoleSpec(
            roleName = BilingualText("Price & Action", "السعر والإجراء"),
            enFontLabel = BilingualText("Jakarta 15 SemiBold", "Jakarta ١٥ شبه عريض"),
            arFontLabel = BilingualText("Tajawal 15 Bold", "خط تجوال ١٥ عريض"),
            sizeSpec = BilingualText("SAR totals & CTAs", "الأسعار بالريال والأزرار")
        ),
        TypographyRoleSpec(
            roleName = BilingualText("Micro Overline", "التصنيف الدقيق"),
            enFontLabel = BilingualText("Jakarta 10 +1.6sp", "Jakarta ١٠ +١.٦"),
            arFontLabel = BilingualText("Tajawal 11 0sp", "خط تجوال ١١ تباعد ٠"),
            sizeSpec = BilingualText("Category & atelier tags", "وسوم الفئات والأتيليه")
        )
    )
}
