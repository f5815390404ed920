/*
 * Suspends until the demo-order callback answers, then navigates to confirmation only if it
 * returned true.
 */
package com.example.ui.screens

import com.example.model.DeliveryAddress

internal suspend fun placeDemoOrder(
  onPlaceDemoOrder: suspend (DeliveryAddress) -> Boolean,
  draftAddress: DeliveryAddress,
  onOrderPlacedNavigateToConfirmation: () -> Unit,
) {
  val placed = onPlaceDemoOrder(draftAddress)
  if (placed) {
    onOrderPlacedNavigateToConfirmation()
  }
}
