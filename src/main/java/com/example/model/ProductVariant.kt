/*
 * Product variant tied to its productId, carrying a finish and a SAR price delta that defaults to
 * 0.
 */
package com.example.model

data class ProductVariant(
    val id: String,
    val productId: String,
    val sku: String,
    val finish: MaterialFinish,
    val priceDeltaSar: Int = 0,
    val availabilityOverride: AvailabilityStatus? = null,
    val imageResOverride: Int? = null,
    val imageKeyOverride: String? = null
)
