/*
 * Binds DarViewModel.selectDeliverySlot so that invoke can hand a DeliverySlot to the view model.
 */
package com.example

import com.example.model.DeliverySlot
import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor names com/example/model/DeliverySlot, so moving or renaming that type means this
 * string must be updated too.
 */
internal class SelectDeliverySlotRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    1,
    receiver,
    DarViewModel::class.java,
    "selectDeliverySlot",
    "selectDeliverySlot(Lcom/example/model/DeliverySlot;)V",
    0
) {
    operator fun invoke(slot: DeliverySlot) {
        (this.receiver as DarViewModel).selectDeliverySlot(slot)
    }
}
