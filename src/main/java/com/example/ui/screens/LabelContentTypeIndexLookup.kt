/*
 * Turns a per-label content-type function into an index-based one; out-of-range indexes throw.
 */
package com.example.ui.screens

@Suppress("LocalVariableName")
class LabelContentTypeIndexLookup(private val contentType: (String) -> Any?,
      private val items: List<String>) :
      (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
