package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.model.SavedAddressEntry

/** Copies a saved address into the checkout form fields and reports the selection. */
internal class SavedAddressSelection(
  private val entry: SavedAddressEntry,
  private val onSelectSavedAddress: (SavedAddressEntry) -> Unit,
  private val recipientNameDelegate: MutableState<String>,
  private val phoneNumberDelegate: MutableState<String>,
  private val districtDelegate: MutableState<String>,
  private val streetAndBuildingDelegate: MutableState<String>,
  private val deliveryNotesDelegate: MutableState<String>,
  private val showValidationErrorsDelegate: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    recipientNameDelegate.value = entry.address.recipientName
    phoneNumberDelegate.value = entry.address.phoneNumber
    districtDelegate.value = entry.address.district
    streetAndBuildingDelegate.value = entry.address.streetAndBuilding
    deliveryNotesDelegate.value = entry.address.deliveryNotes
    // Cleared so errors from the earlier input don't show against the newly copied fields.
    showValidationErrorsDelegate.value = false
    // Runs after every field is set, so the form already holds this address when the callback
    // fires.
    onSelectSavedAddress(entry)
  }
}
