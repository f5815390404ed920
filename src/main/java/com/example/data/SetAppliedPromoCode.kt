/*
 * Stores a promo code trimmed and uppercased, so " save10 " becomes "SAVE10"; null becomes empty,
 * read back as no code.
 */
package com.example.data

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setAppliedPromoCode(code: String?) {
    set(
        DarPreferencesRepository.Keys.APPLIED_PROMO_CODE,
        code?.trim()?.uppercase().orEmpty(),
    )
}
