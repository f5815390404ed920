/*
 * Five color families, each pairing a bilingual name with a swatch color packed into a Long whose
 * top byte is 0xFF.
 */
package com.example.model

enum class PaletteColorFamily(val label: BilingualText, val swatchHex: Long) {
    WARM_IVORY(BilingualText("Warm Ivory", "عاجي دافئ"), 0xFFF5F1E8),
    DEEP_FOREST(BilingualText("Deep Forest", "أخضر غابي"), 0xFF172923),
    TERRACOTTA(BilingualText("Terracotta", "تيراكوتا"), 0xFFD96C4A),
    SAND(BilingualText("Sand", "رملي"), 0xFFD6BFA3),
    MUTED_SAGE(BilingualText("Muted Sage", "ميرمية هادئ"), 0xFFA9B99F)
}
