package com.example.ui.screens

import androidx.compose.ui.graphics.Color

import com.example.model.BilingualText

/**
 * hexLabel is stored apart from color, and nothing here keeps the two matching.
 */
private data class BrandSwatchToken(
    val name: BilingualText,
    val rule: BilingualText,
    val sharePercent: Int,
    val isUnderThreshold: Boolean = false,
    val hexLabel: String,
    val color: Color,
)
