/*
 * Binds DarViewModel.removeBagItem so invoke can pass a piece id and a finish id, in that order,
 * matching the two String parameters in the descriptor.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RemoveBagItemRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    2,
    receiver,
    DarViewModel::class.java,
    "removeBagItem",
    "removeBagItem(Ljava/lang/String;Ljava/lang/String;)V",
    0
) {
    operator fun invoke(pieceId: String, finishId: String) {
        (this.receiver as DarViewModel).removeBagItem(pieceId, finishId)
    }
}
