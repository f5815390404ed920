/*
 * Stores a labelled delivery address for a city id (default "riyadh"), with a flag for the default
 * address.
 */
package com.example.model

data class SavedAddressEntry(
    val id: String = "",
    val label: String = "",
    val cityId: String = "riyadh",
    val address: DeliveryAddress = DeliveryAddress(),
    val defaultAddress: Boolean = false,
) {
    /**
     * True only when the label has non-whitespace text and the nested address passes its own
     * isValid check.
     */
    val isValid: Boolean
        get() = label.trim().isNotEmpty() && address.isValid()
}
