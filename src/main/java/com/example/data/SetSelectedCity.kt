/*
 * Stores the city id as given; a store without one reads as "riyadh".
 */
package com.example.data

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setSelectedCity(cityId: String) {
    set(DarPreferencesRepository.Keys.SELECTED_CITY, cityId)
}
