package com.example.ui.screens

import com.example.model.BilingualText
import com.example.model.RoomCategory

/**
 * Data class equality compares category, image resource and count label.
 */
internal data class CategoryShortcut(
    val category: RoomCategory,
    val imageRes: Int,
    val countLabel: BilingualText,
)
