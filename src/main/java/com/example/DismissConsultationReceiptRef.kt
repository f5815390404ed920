/*
 * Turns DarViewModel.dismissConsultationReceipt into a bound no-argument function object; the
 * arity 0 matches the empty parameter list in the descriptor.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class DismissConsultationReceiptRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    0,
    receiver,
    DarViewModel::class.java,
    "dismissConsultationReceipt",
    "dismissConsultationReceipt()V",
    0
) {
    operator fun invoke() {
        (this.receiver as DarViewModel).dismissConsultationReceipt()
    }
}
