/*
 * Maps an index to the key computed from its item.
 */
package com.example.ui.screens

class ProjectItemsKey(
    private val key: (item: Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
