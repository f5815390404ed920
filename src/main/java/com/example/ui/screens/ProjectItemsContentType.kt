/*
 * Returns the content type that contentType gives for the item at an index.
 */
package com.example.ui.screens

class ProjectItemsContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
