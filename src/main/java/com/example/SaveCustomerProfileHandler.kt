package com.example

import com.example.ui.DarViewModel

private class SaveCustomerProfileHandler(
    private val viewModel: DarViewModel
) : (String, String, String) -> Unit {
    override fun invoke(
        fullName: String,
        contactEmail: String,
        phoneNumber: String
    ) {
        // All three arguments are Strings, so a reordered call still compiles; keep this order.
        viewModel.saveCustomerProfile(
            fullName,
            contactEmail,
            phoneNumber
        )
    }
}
