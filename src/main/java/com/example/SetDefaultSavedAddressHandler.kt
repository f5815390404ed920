/*
 * Exposes the view model's set-default-address call as a function taking one SavedAddressEntry.
 */
package com.example

import com.example.model.SavedAddressEntry
import com.example.ui.DarViewModel

internal class SetDefaultSavedAddressHandler(
    private val viewModel: DarViewModel
) : (SavedAddressEntry) -> Unit {
    override fun invoke(entry: SavedAddressEntry) {
        viewModel.setDefaultSavedAddress(entry)
    }
}
