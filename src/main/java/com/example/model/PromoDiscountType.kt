/*
 * The two discount kinds a promo code can use: a percentage or a fixed SAR amount.
 */
package com.example.model

enum class PromoDiscountType {
    PERCENTAGE,
    FIXED_SAR
}
