/*
 * Derives an index's key by applying key to its item.
 */
package com.example.ui.screens

class CityItemsKey(
    private val key: (item: Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
