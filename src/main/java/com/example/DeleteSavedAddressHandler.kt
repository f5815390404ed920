/*
 * Exposes saved-address deletion on the view model as a one-id function.
 */
package com.example

import com.example.ui.DarViewModel

internal class DeleteSavedAddressHandler(
    private val viewModel: DarViewModel
) : (String) -> Unit {
    override fun invoke(addressId: String) {
        viewModel.deleteSavedAddress(addressId)
    }
}
