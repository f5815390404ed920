/*
 * Wraps one view-model call as a no-argument function for callers.
 */
package com.example

import com.example.ui.DarViewModel

internal class ClearAccountActionStateHandler(
    private val viewModel: DarViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clearAccountActionState()
    }
}
