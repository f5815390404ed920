/*
 * Stores the language by enum name, the exact form the reader compares against for English.
 */
package com.example.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.model.AppLanguage

suspend fun MutablePreferences.setLanguage(language: AppLanguage) {
    set(DarPreferencesRepository.Keys.LANGUAGE, language.name)
}
