/*
 * Draws the city at a lazy-list index as a filter pill, selected when its id matches the shared
 * city id state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.model.AppLanguage
import com.example.model.SaudiCity
import com.example.ui.designsystem.DarFilterPill

@Suppress("ktlint")
internal class AuthScreenItemContent(
    private val items: List<SaudiCity>,
    private val lang: AppLanguage,
    private val memberCityIdState: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val city = items[index]
        // Clicking writes this city's id, selecting this pill and deselecting whichever pill
        // matched before.
        DarFilterPill(
            label = city.name[lang],
            selected = city.id == memberCityIdState.value,
            onClick = { memberCityIdState.value = city.id },
        )
    }
}
