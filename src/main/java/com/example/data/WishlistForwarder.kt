/*
 * Wraps a WishlistState collector, passing every emitted value unchanged to the wrapped downstream
 * collector.
 */
package com.example.data

import com.example.model.WishlistState
import kotlinx.coroutines.flow.FlowCollector

internal class WishlistForwarder(
    private val downstream: FlowCollector<WishlistState>
) : FlowCollector<WishlistState> {
    override suspend fun emit(value: WishlistState) {
        downstream.emit(value)
    }
}
