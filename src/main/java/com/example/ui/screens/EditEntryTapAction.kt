/*
 * A tap action that plays a tap haptic, then stores the entry in the shared editing state, so
 * composables reading that state recompose.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.model.SavedAddressEntry
import com.example.ui.designsystem.DarHaptics

@Suppress("LocalVariableName")
internal class EditEntryTapAction(private val haptics: DarHaptics,
      private val entry: SavedAddressEntry,
      private val editingEntry: MutableState<SavedAddressEntry?>) :
      () -> Unit {
    override fun invoke() {
        haptics.tap()
        editingEntry.value = entry
    }
}
