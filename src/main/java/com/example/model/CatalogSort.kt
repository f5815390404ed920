/*
 * Lists the catalog sort orders. Each constant carries a bilingual display label, with the English
 * text first and the Arabic text second.
 */
package com.example.model

enum class CatalogSort(val label: BilingualText) {
    CURATED(BilingualText("Curated Edit", "اختيار المعرض")),
    NEWEST(BilingualText("New Arrivals", "وصل حديثاً")),
    PRICE_LOW_HIGH(BilingualText("Price: Low to High", "السعر: الأقل للأعلى")),
    PRICE_HIGH_LOW(BilingualText("Price: High to Low", "السعر: الأعلى للأقل")),
    WIDTH_ASC(BilingualText("Dimensions: Compact First", "الأبعاد: الأصغر أولاً"))
}
