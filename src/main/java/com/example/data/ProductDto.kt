/*
 * Carries one catalog product as plain data with no validation: localized texts, price,
 * dimensions, material and spatial-model details, variants, related product ids and merchandising
 * flags.
 */
package com.example.data

/**
 * Being a data class, equality and hashCode cover every field, comparing the lists by content;
 * currencyCode falls back to "SAR" only when the caller omits it.
 */
data class ProductDto(
    val id: String,
    val sku: String,
    val title: LocalizedTextDto,
    val collectionId: String,
    val collectionTitle: LocalizedTextDto,
    val designer: LocalizedTextDto,
    val categoryId: String,
    val priceSar: Int,
    val currencyCode: String = "SAR",
    val imageKey: String,
    val description: LocalizedTextDto,
    val craftsmanship: LocalizedTextDto,
    val dimensions: DimensionsDto,
    val materialSpec: MaterialSpecDto,
    val leadTimeDays: Int,
    val variants: List<ProductVariantDto>,
    val colorFamilyCode: String,
    val materialTypeCode: String,
    val availabilityCode: String,
    val spatialAssetId: String,
    val spatialModelUri: String,
    val preferredSpatialFormat: String,
    val spatialSpec: SpatialSpecDto,
    val relatedProductIds: List<String>,
    val isBestSeller: Boolean,
    val isNewArrival: Boolean
)
