/*
 * Binds one color family to the toggle callback, so calling it with no arguments toggles that
 * family.
 */
package com.example.ui.screens

import com.example.model.PaletteColorFamily

private class ColorFamilyToggle(
    private val onToggleColorFilter: (PaletteColorFamily) -> Unit,
    private val paletteColor: PaletteColorFamily,
) : () -> Unit {
    override fun invoke() {
        onToggleColorFilter(paletteColor)
    }
}
