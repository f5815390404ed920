/*
 * Immutable value pairing an id and bilingual label with width and depth in meters.
 */
package com.example.ui.screens

import com.example.model.BilingualText

data class RoomReferencePreset(
    val id: String,
    val label: BilingualText,
    val widthMeters: Float,
    val depthMeters: Float,
)
