/*
 * Renders the city filter pill at a given index and marks it selected when its id matches the
 * selected city in the state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.model.AppLanguage
import com.example.model.SaudiCity
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarFilterPill

internal class BagCityFilterItem(
    private val items: List<SaudiCity>,
    private val language: AppLanguage,
    private val state: DarUiState,
    private val onSelectCity: (SaudiCity) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val city = items[index]
        DarFilterPill(
            label = city.name[language],
            selected = city.id == state.selectedCity.id,
            onClick = remember(onSelectCity, city) { { onSelectCity(city) } },
        )
    }
}
