/*
 * A no-argument action that plays a confirm haptic first, then passes the entry's id to the delete
 * callback.
 */
package com.example.ui.screens

import com.example.model.SavedAddressEntry
import com.example.ui.designsystem.DarHaptics

@Suppress("LocalVariableName")
internal class DeleteAddressConfirm(private val haptics: DarHaptics,
      private val onDeleteAddress: (String) -> Unit,
      private val entry: SavedAddressEntry) : () -> Unit {
    override fun invoke() {
        haptics.confirm()
        onDeleteAddress(entry.id)
    }
}
