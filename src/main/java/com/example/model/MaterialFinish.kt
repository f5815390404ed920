/*
 * Holds a finish's bilingual name and origin, Long swatch value and material type.
 */
package com.example.model

data class MaterialFinish(
    val id: String,
    val name: BilingualText,
    val origin: BilingualText,
    val swatchHex: Long,
    val materialType: MaterialType = MaterialType.BOUCLE
)
