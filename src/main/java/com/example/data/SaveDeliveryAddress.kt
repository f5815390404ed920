/*
 * Copies each delivery address field to its own preference key within one edit, so a new address
 * overwrites all five stored fields together.
 */
package com.example.data

import androidx.datastore.preferences.core.MutablePreferences

import com.example.model.DeliveryAddress

internal fun MutablePreferences.saveDeliveryAddress(address: DeliveryAddress) {
    this[DarPreferencesRepository.Keys.ADDRESS_NAME] = address.recipientName
    this[DarPreferencesRepository.Keys.ADDRESS_PHONE] = address.phoneNumber
    this[DarPreferencesRepository.Keys.ADDRESS_DISTRICT] = address.district
    this[DarPreferencesRepository.Keys.ADDRESS_STREET] = address.streetAndBuilding
    this[DarPreferencesRepository.Keys.ADDRESS_NOTES] = address.deliveryNotes
}
