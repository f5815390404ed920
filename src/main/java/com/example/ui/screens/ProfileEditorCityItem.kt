/*
 * Renders one city from a shared list as a filter pill, where all items share one selected-id
 * state, so clicking a pill stores its id there.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.model.AppLanguage
import com.example.model.SaudiCity
import com.example.ui.designsystem.DarFilterPill

internal class ProfileEditorCityItem(
    private val items: List<SaudiCity>,
    private val language: AppLanguage,
    private val cityIdState: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val city = items[index]
        val name = city.name.get(language)
        val active = city.id == cityIdState.value
        // Selecting a pill makes its city the current choice.
        val click = remember(cityIdState, city) { { cityIdState.value = city.id } }
        DarFilterPill(label = name, selected = active, onClick = click)
    }
}
