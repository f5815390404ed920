/*
 * Exposes the view model's address-entry save as a function taking one SavedAddressEntry.
 */
package com.example

import com.example.model.SavedAddressEntry
import com.example.ui.DarViewModel

internal class SaveAddressEntryHandler(
    private val viewModel: DarViewModel
) : (SavedAddressEntry) -> Unit {
    override fun invoke(entry: SavedAddressEntry) {
        viewModel.saveAddressEntry(entry)
    }
}
