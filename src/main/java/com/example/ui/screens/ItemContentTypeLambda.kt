/*
 * Turns a per-item content-type function into one taking a list index by reading items[index].
 */
package com.example.ui.screens

class ItemContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
      override fun invoke(index: Int): Any? {
                                                    return contentType(items[index])
      }
}
