/*
 * Turns an index into a key from the index and its item.
 */
package com.example.ui.screens

class ArchitecturalItemsKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
