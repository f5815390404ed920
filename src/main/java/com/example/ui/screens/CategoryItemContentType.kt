/*
 * Turns a list index into a content type through the item at that index.
 */
package com.example.ui.screens

private class CategoryItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
