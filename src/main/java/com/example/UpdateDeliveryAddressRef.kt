/*
 * Binds DarViewModel.updateDeliveryAddress so that invoke passes a DeliveryAddress straight to the
 * view model.
 */
package com.example

import com.example.model.DeliveryAddress
import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateDeliveryAddressRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    1,
    receiver,
    DarViewModel::class.java,
    "updateDeliveryAddress",
    "updateDeliveryAddress(Lcom/example/model/DeliveryAddress;)V",
    0
) {
    /**
     * The cast to DarViewModel succeeds because the superclass stores the DarViewModel given to
     * this constructor.
     */
    operator fun invoke(address: DeliveryAddress) {
        (this.receiver as DarViewModel).updateDeliveryAddress(address)
    }
}
