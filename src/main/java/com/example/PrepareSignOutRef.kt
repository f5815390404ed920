/*
 * Wraps DarViewModel.prepareSignOut as a bound zero-argument function object; invoke only forwards
 * the call to the stored view model.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PrepareSignOutRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    0,
    receiver,
    DarViewModel::class.java,
    "prepareSignOut",
    "prepareSignOut()V",
    0
) {
    operator fun invoke() {
        (this.receiver as DarViewModel).prepareSignOut()
    }
}
