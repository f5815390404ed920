/*
 * Holds one saved delivery address as plain values, with its city referenced by id.
 */
package com.example.data

data class AddressDto(
    val id: String,
    val label: String,
    val cityId: String,
    val recipientName: String,
    val phoneNumber: String,
    val district: String,
    val streetAndBuilding: String,
    val deliveryNotes: String,
    val defaultAddress: Boolean
)
