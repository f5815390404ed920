/*
 * Immutable value pairing an id and bilingual label with integer minSar and maxSar bounds.
 */
package com.example.ui.screens

import com.example.model.BilingualText

data class PricePreset(
    val id: String,
    val label: BilingualText,
    val minSar: Int,
    val maxSar: Int,
)
