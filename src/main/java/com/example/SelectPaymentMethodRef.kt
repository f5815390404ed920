/*
 * Wraps DarViewModel.selectPaymentMethod as a one-argument function object that forwards the
 * chosen DemoPaymentMethod.
 */
package com.example

import com.example.model.DemoPaymentMethod
import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The DemoPaymentMethod path in the descriptor and the arity 1 must stay aligned with the
 * parameter that selectPaymentMethod declares.
 */
internal class SelectPaymentMethodRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    1,
    receiver,
    DarViewModel::class.java,
    "selectPaymentMethod",
    "selectPaymentMethod(Lcom/example/model/DemoPaymentMethod;)V",
    0
) {
    operator fun invoke(method: DemoPaymentMethod) {
        (this.receiver as DarViewModel).selectPaymentMethod(method)
    }
}
