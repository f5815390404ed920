/*
 * Turns an order-based contentType lambda into an index-based one by passing `items[index]` to it.
 */
package com.example.ui.screens

import com.example.model.CustomerOrder

internal class OrderHistoryItemContentType(
    private val contentType: (CustomerOrder?) -> Any?,
    private val items: List<CustomerOrder>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
