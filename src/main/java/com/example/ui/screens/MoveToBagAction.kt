package com.example.ui.screens

import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.example.ui.designsystem.DarHaptics

/**
 * "Move to bag" callback: one haptic `confirm`, then forwards `(pieceId, finishId)` to the parent.
 */
internal class MoveToBagAction(
    private val haptics: DarHaptics,
    private val onMoveToBag: (pieceId: String, selectedFinishId: String) -> Unit,
    private val piece: FurniturePiece,
    private val defaultFinish: MaterialFinish,
) : () -> Unit {
    override fun invoke() {
        // Haptic fires first, so feedback happens even if the parent callback throws.
        haptics.confirm()
        // Always passes the default finish's id as selectedFinishId.
        onMoveToBag(piece.id, defaultFinish.id)
    }
}
