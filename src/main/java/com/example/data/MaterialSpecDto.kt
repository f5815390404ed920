/*
 * Holds material codes and bilingual notes; only the secondary code is optional.
 */
package com.example.data

data class MaterialSpecDto(
    val primaryMaterialCode: String,
    val secondaryMaterialCode: String? = null,
    val finishOrigin: LocalizedTextDto,
    val careNote: LocalizedTextDto
)
