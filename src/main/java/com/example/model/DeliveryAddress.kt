/*
 * Holds a free-text delivery destination and checks whether it is complete.
 */
package com.example.model

/** Delivery destination — Saudi-friendly free text fields. */
data class DeliveryAddress(
    val recipientName: String = "",
    val phoneNumber: String = "",
    val district: String = "",
    val streetAndBuilding: String = "",
    val deliveryNotes: String = "",
) {
    /**
     * Non-digits are dropped first, so spaces or a leading + don't matter; only the three length
     * and prefix forms below pass.
     */
    fun isPhoneValid(): Boolean {
        val digits = phoneNumber.filter { it.isDigit() }
        return digits.length == 10 && digits.startsWith("05") ||
            digits.length == 9 && digits.startsWith("5") ||
            digits.length == 12 && digits.startsWith("9665")
    }

    /**
     * Lengths are checked after trimming, so whitespace-only fields fail; deliveryNotes is never
     * checked.
     */
    fun isValid(): Boolean =
        recipientName.trim().length >= 2 &&
            isPhoneValid() &&
            district.trim().length >= 2 &&
            streetAndBuilding.trim().length >= 4
}
