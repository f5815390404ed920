/*
 * Blanks the stored recently viewed ids inside the caller's preferences edit.
 */
package com.example.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearRecentlyViewed() {
    this[DarPreferencesRepository.Keys.RECENTLY_VIEWED_IDS] = ""
}
