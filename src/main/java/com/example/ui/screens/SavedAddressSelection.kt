/*
 * Writes the entry's address into five text states, clears the validation flag, then calls
 * onSelectSavedAddress; the states are shared with the composable that built this handler.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.model.SavedAddressEntry

/** Copies a saved address into the checkout form fields and reports the selection. */
internal class SavedAddressSelection(
  private val entry: SavedAddressEntry,
  private val onSelectSavedAddress: (SavedAddressEntry) -> Unit,
  private val recipientNameState: MutableState<String>,
  private val phoneNumberState: MutableState<String>,
  private val districtState: MutableState<String>,
  private val streetAndBuildingState: MutableState<String>,
  private val deliveryNotesState: MutableState<String>,
  private val showValidationErrorsState: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    recipientNameState.value = entry.address.recipientName
    phoneNumberState.value = entry.address.phoneNumber
    districtState.value = entry.address.district
    streetAndBuildingState.value = entry.address.streetAndBuilding
    deliveryNotesState.value = entry.address.deliveryNotes
    // Cleared so errors from an earlier attempt don't show on the newly filled fields.
    showValidationErrorsState.value = false
    // This runs last, after the form already holds the entry's values.
    onSelectSavedAddress(entry)
  }
}
