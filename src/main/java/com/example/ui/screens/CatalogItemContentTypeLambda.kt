/*
 * Turns an item-based content-type function into an index lookup over items.
 */
package com.example.ui.screens

class CatalogItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
