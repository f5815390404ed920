/*
 * Outcome of profile validation. Valid carries the accepted name, phone and city id, while Invalid
 * carries a single bilingual error.
 */
package com.example.domain

import com.example.model.BilingualText

/** Result of validating profile input. */
sealed interface ProfileValidationResult {
    data class Valid(
        val displayName: String,
        val phone: String,
        val preferredCityId: String,
    ) : ProfileValidationResult

    data class Invalid(val error: BilingualText) : ProfileValidationResult
}
