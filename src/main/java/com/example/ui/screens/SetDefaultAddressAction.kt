/*
 * Packs the set-default click for one address into a no-argument function that plays a tap haptic
 * and then passes the entry on.
 */
package com.example.ui.screens

import com.example.model.SavedAddressEntry
import com.example.ui.designsystem.DarHaptics

private class SetDefaultAddressAction(
    private val haptics: DarHaptics,
    private val onSetDefaultAddress: (SavedAddressEntry) -> Unit,
    private val entry: SavedAddressEntry,
) : () -> Unit {
    override fun invoke() {
        haptics.tap()
        onSetDefaultAddress(entry)
    }
}
