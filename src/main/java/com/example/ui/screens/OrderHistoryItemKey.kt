/*
 * Turns an order-based key lambda into an index-based one by passing `items[index]` to it.
 */
package com.example.ui.screens

import com.example.model.CustomerOrder

internal class OrderHistoryItemKey(
    private val key: (CustomerOrder) -> Any,
    private val items: List<CustomerOrder>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
