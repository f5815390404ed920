/*
 * Material spec whose care note defaults to the primary material's careSummary when omitted.
 */
package com.example.model

data class ProductMaterialsSpec(
    val primaryMaterial: MaterialType,
    val secondaryMaterial: MaterialType? = null,
    val finishOrigin: BilingualText,
    val careNote: BilingualText = primaryMaterial.careSummary
)
