/*
 * Maps an index to a content type by applying contentType to that item.
 */
package com.example.ui.screens

class CityItemsContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
