/*
 * Exposes DarViewModel.removePromoCode as a bound no-argument function object whose invoke calls
 * it on the receiver.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RemovePromoCodeRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    0,
    receiver,
    DarViewModel::class.java,
    "removePromoCode",
    "removePromoCode()V",
    0
) {
    operator fun invoke() {
        (this.receiver as DarViewModel).removePromoCode()
    }
}
