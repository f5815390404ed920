/*
 * Wraps DarViewModel.toggleWishlist as a bound one-argument function object; invoke forwards the
 * piece id string without checking it.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ToggleWishlistRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    1,
    receiver,
    DarViewModel::class.java,
    "toggleWishlist",
    "toggleWishlist(Ljava/lang/String;)V",
    0
) {
    operator fun invoke(pieceId: String) {
        (this.receiver as DarViewModel).toggleWishlist(pieceId)
    }
}
