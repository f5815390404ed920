/*
 * Click handler that plays the confirm haptic rather than a tap, then passes the item's piece and
 * finish ids to the save-for-later callback.
 */
package com.example.ui.screens

import com.example.model.BagItem
import com.example.ui.designsystem.DarHaptics

internal class SaveForLaterClick(private val haptics: DarHaptics, private val onSaveForLater: (String, String) -> Unit, private val bagItem: BagItem) : () -> Unit {
      override fun invoke() {
                                            haptics.confirm()
                                            onSaveForLater(bagItem.pieceId, bagItem.finishId)
      }
}
