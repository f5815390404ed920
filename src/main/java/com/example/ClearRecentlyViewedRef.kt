/*
 * Wraps DarViewModel.clearRecentlyViewed as a bound no-argument function object whose invoke
 * simply calls it on the stored receiver.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ClearRecentlyViewedRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    0,
    receiver,
    DarViewModel::class.java,
    "clearRecentlyViewed",
    "clearRecentlyViewed()V",
    0
) {
    operator fun invoke() {
        (this.receiver as DarViewModel).clearRecentlyViewed()
    }
}
