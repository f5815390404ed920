/*
 * Exposes DarViewModel.clearPromoError as a bound zero-argument function object; invoke takes
 * nothing and just calls that method.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ClearPromoErrorRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    0,
    receiver,
    DarViewModel::class.java,
    "clearPromoError",
    "clearPromoError()V",
    0
) {
    operator fun invoke() {
        (this.receiver as DarViewModel).clearPromoError()
    }
}
