/*
 * Exposes the view model's cloud-sync retry as a no-argument function.
 */
package com.example

import com.example.ui.DarViewModel

internal class RetryCloudSyncHandler(
    private val viewModel: DarViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.retryCloudSync()
    }
}
