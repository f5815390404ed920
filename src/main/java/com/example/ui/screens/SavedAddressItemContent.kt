/*
 * Draws one saved-address pill in a lazy list row. It finds the entry by index, labels it with its
 * city name in the current language, and highlights it when the form matches the entry. A click
 * goes to a SavedAddressSelection that writes into the same form states. The MutableState fields
 * come from the caller and are shared with that handler, so the pill reads what the handler
 * writes.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.model.AppLanguage
import com.example.model.SavedAddressEntry
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarFilterPill

internal class SavedAddressItemContent(
  private val items: List<SavedAddressEntry>,
  private val state: DarUiState,
  private val lang: AppLanguage,
  private val onSelectSavedAddress: (SavedAddressEntry) -> Unit,
  private val recipientNameState: MutableState<String>,
  private val phoneNumberState: MutableState<String>,
  private val districtState: MutableState<String>,
  private val streetAndBuildingState: MutableState<String>,
  private val deliveryNotesState: MutableState<String>,
  private val showValidationErrorsState: MutableState<Boolean>,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // The index comes from the lazy list and must be within items, or the list lookup throws.
    val entry = items[index]
    val cityName = state.findCity(entry.cityId).name.get(lang)
    // The pill is highlighted when the form currently holds this saved address.
    val matchesForm =
      recipientNameState.value == entry.address.recipientName &&
        streetAndBuildingState.value == entry.address.streetAndBuilding &&
        state.selectedCity.id == entry.cityId
    // The label is the entry label, a middle dot, then the city name; for example, a label of Home
    // gives "Home · " followed by the city name.
    DarFilterPill(
      label = "${entry.label} · $cityName",
      selected = matchesForm,
      onClick = remember(
        recipientNameState,
        entry,
        phoneNumberState,
        districtState,
        streetAndBuildingState,
        deliveryNotesState,
        onSelectSavedAddress,
      ) {
        // Because this is inside remember, recomposition reuses the same handler while these keys
        // stay unchanged.
        SavedAddressSelection(
          entry,
          onSelectSavedAddress,
          recipientNameState,
          phoneNumberState,
          districtState,
          streetAndBuildingState,
          deliveryNotesState,
          showValidationErrorsState,
        )
      },
      testTag = "checkout_saved_addr_${entry.id}",
    )
  }
}
