/*
 * Wraps DarViewModel.applyPromoCode as a bound one-argument function object, so a holder of it can
 * forward a raw code string to the view model.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ApplyPromoCodeRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    1,
    receiver,
    DarViewModel::class.java,
    "applyPromoCode",
    "applyPromoCode(Ljava/lang/String;)V",
    0
) {
    operator fun invoke(rawCode: String) {
        (this.receiver as DarViewModel).applyPromoCode(rawCode)
    }
}
