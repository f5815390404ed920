/*
 * Renders a city filter pill per list index in two forms: a class that checks the UI state's
 * selected city and forwards taps to a callback, and a factory lambda that reads and writes a
 * shared city-id state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.model.AppLanguage
import com.example.model.SaudiCity
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarFilterPill
import androidx.compose.runtime.MutableState

internal class CityItemContent(
  private val items: List<SaudiCity>,
  private val lang: AppLanguage,
  private val state: DarUiState,
  private val onSelectCity: (String) -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val city = items[index]
    val name = city.name.get(lang)
    // Selection compares ids, so equal ids match even across different city instances.
    val selected = city.id == state.selectedCity.id
    // The click handler is remembered per callback and city, so recompositions reuse it until
    // either changes.
    DarFilterPill(
      label = name,
      selected = selected,
      onClick = remember(onSelectCity, city) { CitySelection(onSelectCity, city) },
    )
  }
}

// City chip at the given index; tapping it stores the city id.
@Suppress("FunctionName")
fun CityItemContent(items: List<SaudiCity>,
      language: AppLanguage,
      cityIdState: MutableState<String>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val city = items[index]
    val label = city.name[language]
    val selected = city.id == cityIdState.value
    val onSelect = remember(cityIdState,city) {
        {
            cityIdState.value = city.id
        }
    }
    DarFilterPill(label = label, selected = selected, onClick = onSelect)
}
