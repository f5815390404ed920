/*
 * Turns a per-item key function into one taking a list index via items[index].
 */
package com.example.ui.screens

class ItemKeyLambda(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
      override fun invoke(index: Int): Any? {
                                                    return key(items[index])
      }
}
