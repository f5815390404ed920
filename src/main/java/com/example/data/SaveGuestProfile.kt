/*
 * Saves the guest name and phone after trimming surrounding whitespace, keeping at most 80 and 24
 * characters.
 */
package com.example.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveGuestProfile(displayName: String, phone: String) {
    this[DarPreferencesRepository.Keys.GUEST_NAME] = displayName.trim().take(80)
    this[DarPreferencesRepository.Keys.GUEST_PHONE] = phone.trim().take(24)
}
