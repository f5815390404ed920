/*
 * Blanks the stored recent searches inside the caller's preferences edit.
 */
package com.example.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearRecentSearches() {
    this[DarPreferencesRepository.Keys.RECENT_SEARCHES] = ""
}
