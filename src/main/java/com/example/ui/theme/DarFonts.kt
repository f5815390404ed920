/*
 * Groups the bundled font files into four Compose font families, each mapping a font weight to one
 * resource file.
 */
package com.example.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.example.R

/** The four bundled families: Cormorant and Amiri for display, Plus Jakarta Sans and Tajawal for text. */
object DarFonts {
    /**
     * Only Normal and SemiBold files exist here, so a request for another weight is served from
     * the nearest listed file.
     */
    val cormorantGaramond = FontFamily(
        Font(R.font.cormorant_regular, FontWeight.Normal),
        Font(R.font.cormorant_semibold, FontWeight.SemiBold),
    )
    val amiri = FontFamily(
        Font(R.font.amiri_regular, FontWeight.Normal),
        Font(R.font.amiri_bold, FontWeight.Bold),
    )
    /**
     * The widest family, with four weights from Normal to Bold.
     */
    val plusJakartaSans = FontFamily(
        Font(R.font.jakarta_regular, FontWeight.Normal),
        Font(R.font.jakarta_medium, FontWeight.Medium),
        Font(R.font.jakarta_semibold, FontWeight.SemiBold),
        Font(R.font.jakarta_bold, FontWeight.Bold),
    )
    val tajawal = FontFamily(
        Font(R.font.tajawal_regular, FontWeight.Normal),
        Font(R.font.tajawal_medium, FontWeight.Medium),
        Font(R.font.tajawal_bold, FontWeight.Bold),
    )
}
