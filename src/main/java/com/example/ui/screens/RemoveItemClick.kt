/*
 * Click handler that plays a tap haptic and then asks the caller to remove the item identified by
 * its piece and finish ids.
 */
package com.example.ui.screens

import com.example.model.BagItem
import com.example.ui.designsystem.DarHaptics

internal class RemoveItemClick(private val haptics: DarHaptics, private val onRemoveItem: (String, String) -> Unit, private val bagItem: BagItem) : () -> Unit {
      override fun invoke() {
                                            haptics.tap()
                                            onRemoveItem(bagItem.pieceId, bagItem.finishId)
      }
}
