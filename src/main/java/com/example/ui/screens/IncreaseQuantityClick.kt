/*
 * Click handler that plays a tap haptic, then asks the caller to change the item's quantity by +1,
 * passing its piece and finish ids.
 */
package com.example.ui.screens

import com.example.model.BagItem
import com.example.ui.designsystem.DarHaptics

internal class IncreaseQuantityClick(private val haptics: DarHaptics, private val onUpdateQuantity: (String, String, Int) -> Unit, private val bagItem: BagItem) : () -> Unit {
      override fun invoke() {
                                                        haptics.tap()
                                                        onUpdateQuantity(bagItem.pieceId, bagItem.finishId, 1)
      }
}
