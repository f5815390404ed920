/*
 * Immutable cart pricing snapshot; all fields default, so a bare instance has zero amounts, no
 * promo code and SAR.
 */
package com.example.model

data class CartPricingBreakdown(
    val itemCount: Int = 0,
    val subtotalSar: Int = 0,
    val discountSar: Int = 0,
    val appliedPromoCode: String? = null,
    val deliveryFeeSar: Int = 0,
    val freeDeliveryThresholdSar: Int = 10_000,
    val netExclVatSar: Int = 0,
    val vatIncludedSar: Int = 0,
    val totalSar: Int = 0,
    val currencyCode: String = "SAR",
)
