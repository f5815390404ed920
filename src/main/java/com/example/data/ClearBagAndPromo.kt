/*
 * Empties the stored bag and blanks the applied promo code inside the caller's preferences edit.
 */
package com.example.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearBagAndPromo() {
    this[DarPreferencesRepository.Keys.BAG_ITEMS] = emptySet()
    this[DarPreferencesRepository.Keys.APPLIED_PROMO_CODE] = ""
}
