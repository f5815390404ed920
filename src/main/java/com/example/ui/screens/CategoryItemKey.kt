/*
 * Computes a key for a list index from the item at that index.
 */
package com.example.ui.screens

private class CategoryItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
