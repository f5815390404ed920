package com.example.ui.screens

@Suppress("LocalVariableName")
internal class EditEntryTapAction(private val haptics: com.example.ui.designsystem.DarHaptics,
      private val entry: com.example.model.SavedAddressEntry,
      private val editingEntry: androidx.compose.runtime.MutableState<com.example.model.SavedAddressEntry?>) :
      kotlin.Function0<kotlin.Unit> {
    /**
     * The tap haptic plays first, then the entry becomes the one being edited.
     */
    override fun invoke() {
        haptics.tap()
        editingEntry.value = entry
    }
}
