package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor order String, String, int must match p1, p2 and p3 below.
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
     * p3 is passed unchecked, so zero or negative values reach the view model as is.
     */
    operator fun invoke(p1: String, p2: String, p3: Int) {
        (this.receiver as DarViewModel).updateBagQuantity(p1, p2, p3)
    }
}
