/*
 * Wraps DarViewModel.requestAccountDeletion as a bound zero-argument function object; invoke takes
 * no input and forwards directly to the view model.
 */
package com.example

import com.example.ui.DarViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RequestAccountDeletionRef(
    receiver: DarViewModel
) : FunctionReferenceImpl(
    0,
    receiver,
    DarViewModel::class.java,
    "requestAccountDeletion",
    "requestAccountDeletion()V",
    0
) {
    operator fun invoke() {
        (this.receiver as DarViewModel).requestAccountDeletion()
    }
}
