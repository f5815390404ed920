/*
 * Exposes the view model's profile save as a three-string function.
 */
package com.example

import com.example.ui.DarViewModel

internal class SaveCustomerProfileHandler(
    private val viewModel: DarViewModel
) : (String, String, String) -> Unit {
    override fun invoke(
        displayName: String,
        phone: String,
        preferredCityId: String
    ) {
        // All three are Strings, so a swapped order would still compile.
        viewModel.saveCustomerProfile(
            displayName,
            phone,
            preferredCityId
        )
    }
}
