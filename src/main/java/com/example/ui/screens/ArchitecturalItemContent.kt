/*
 * Draws one filter pill for the preset at an index, marked selected only when that index equals
 * selectedPresetIndex, and reports the index when tapped.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.model.AppLanguage
import com.example.ui.designsystem.DarFilterPill

class ArchitecturalItemContent(
    private val items: List<RoomReferencePreset>,
    private val language: AppLanguage,
    private val selectedPresetIndex: Int,
    private val onSelectPreset: (Int) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so callers must stay within the list size.
        val preset = items[index]
        DarFilterPill(
            label = preset.label[language],
            selected = index == selectedPresetIndex,
            onClick = { onSelectPreset(index) },
        )
    }
}
