/*
 * Adapts a collector of bag item lists so it can receive persisted preferences, forwarding only
 * each value's bag items.
 */
package com.example.data

import com.example.model.BagItem
import kotlinx.coroutines.flow.FlowCollector

class BagItemsCollector(
    private val collector: FlowCollector<List<BagItem>>,
) : FlowCollector<PersistedPreferences> {
    override suspend fun emit(value: PersistedPreferences) {
        collector.emit(value.bagItems)
    }
}
