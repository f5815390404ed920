/*
 * Immutable record of one product variant, linked to its product through productId.
 */
package com.example.data

/**
 * The last three fields default to 0 or null, so callers may leave them out.
 */
data class ProductVariantDto(
    val id: String,
    val productId: String,
    val sku: String,
    val finishId: String,
    val finishName: LocalizedTextDto,
    val origin: LocalizedTextDto,
    val swatchHex: Long,
    val materialTypeCode: String,
    val priceDeltaSar: Int = 0,
    val availabilityCode: String? = null,
    val imageKeyOverride: String? = null
)
