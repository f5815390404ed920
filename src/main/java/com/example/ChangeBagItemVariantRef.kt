/*
 * Binds DarViewModel.changeBagItemVariant into a three-argument function object that forwards a
 * piece id together with its old and new finish ids.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor lists three String parameters and a void return, which matches the arity 3 given
 * to the superclass.
 */
internal class ChangeBagItemVariantRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    3,
    receiver,
    DarViewModel::class.java,
    "changeBagItemVariant",
    "changeBagItemVariant(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
    0
) {
    /**
     * Keep pieceId, oldFinishId and newFinishId aligned with changeBagItemVariant's parameter order.
     */
    operator fun invoke(pieceId: String, oldFinishId: String, newFinishId: String) {
        (this.receiver as DarViewModel).changeBagItemVariant(pieceId, oldFinishId, newFinishId)
    }
}
