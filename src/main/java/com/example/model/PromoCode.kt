/*
 * Promo code with a discount type and value; by default the minimum order is 0 SAR and the cap is
 * null.
 */
package com.example.model

data class PromoCode(
    val code: String,
    val title: BilingualText,
    val type: PromoDiscountType,
    val value: Int,
    val minOrderSar: Int = 0,
    val maxDiscountSar: Int? = null
)
