/*
 * Renders one color-family swatch dot per index. Selection comes from the filter's selected
 * colors, and the accessibility label comes from the chosen language. A click toggles that family
 * through the supplied callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.model.AppLanguage
import com.example.model.CatalogFilterState
import com.example.model.PaletteColorFamily
import com.example.ui.designsystem.DarMaterialSwatchDot

/** Item content for the color-family swatch row; captures row data and passes the raw hex. */
class CatalogItemSwatchContent(
    private val items: List<PaletteColorFamily>,
    private val filter: CatalogFilterState,
    private val lang: AppLanguage,
    private val onToggleColorFilter: (PaletteColorFamily) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val fam = items[index]
        val c = fam.swatchHex
        val selected = fam in filter.selectedColors
        val label = fam.label.get(lang)
        // Keyed on the callback and the family ordinal, so the click lambda is reused across
        // recompositions until either changes.
        val onClick = remember(onToggleColorFilter, fam.ordinal) {
            { onToggleColorFilter(fam) }
        }
        DarMaterialSwatchDot(
            swatchHex = c,
            selected = selected,
            contentDescription = label,
            onClick = onClick,
            24
        )
    }
}
