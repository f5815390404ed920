package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor order String, String, int must match pieceId, finishId and delta below.
 */
internal class UpdateBagQuantityRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    3,
    receiver,
    DarViewModel::class.java,
    "updateBagQuantity",
    "updateBagQuantity(Ljava/lang/String;Ljava/lang/String;I)V",
    0
) {
    /**
     * delta is passed unchecked, so zero or negative values reach the view model as is.
     */
    operator fun invoke(pieceId: String, finishId: String, delta: Int) {
        (this.receiver as DarViewModel).updateBagQuantity(pieceId, finishId, delta)
    }
}
