/*
 * Immutable holder for in-progress checkout choices.
 */
package com.example.ui

import com.example.model.BilingualText
import com.example.model.DeliverySlot
import com.example.model.DemoPaymentMethod

/**
 * promoError defaults to null, while delivery slot and payment method default to EVENING and
 * DEMO_MADA.
 */
internal data class CheckoutDraftState(
    val promoError: BilingualText? = null,
    val deliverySlot: DeliverySlot = DeliverySlot.EVENING,
    val paymentMethod: DemoPaymentMethod = DemoPaymentMethod.DEMO_MADA
)
