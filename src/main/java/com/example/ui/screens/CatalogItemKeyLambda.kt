/*
 * Turns an item-based key function into an index lookup over items.
 */
package com.example.ui.screens

class CatalogItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
