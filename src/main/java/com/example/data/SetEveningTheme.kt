/*
 * Writes the evening theme flag; a store without it reads as off.
 */
package com.example.data

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setEveningTheme(enabled: Boolean) {
    set(DarPreferencesRepository.Keys.EVENING_THEME, enabled)
}
