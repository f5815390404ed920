package com.example.ui.screens

@Suppress("LocalVariableName")
internal class DeleteAddressConfirm(private val haptics: com.example.ui.designsystem.DarHaptics,
      private val onDeleteAddress: kotlin.Function1<kotlin.String, kotlin.Unit>,
      private val entry: com.example.model.SavedAddressEntry) : kotlin.Function0<kotlin.Unit> {
    /**
     * The confirm haptic plays first, then deletion is requested by entry id.
     */
    override fun invoke() {
        haptics.confirm()
        onDeleteAddress(entry.id)
    }
}
