/*
 * Outcomes of PricingCalculator.validatePromoCode. errorMessageFor maps each non-Valid case to
 * bilingual text, and InvalidCode keeps the cleaned input for display.
 */
package com.example.domain

import com.example.model.PromoCode

sealed interface PromoValidationResult {
    data class Valid(val promo: PromoCode) : PromoValidationResult
    data object EmptyInput : PromoValidationResult
    data class InvalidCode(val cleanedCode: String) : PromoValidationResult
    data class BelowMinimumOrder(val promo: PromoCode) : PromoValidationResult
}
