package com.example.ui.screens

import kotlin.jvm.internal.Lambda

class ItemContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : Lambda<Any?>(1), (Int) -> Any? {
      override fun invoke(index: Int): Any? {
                                                    // Looks up the item by index before applying
                                                    // contentType, so index must be within items.
                                                    return contentType(items[index])
      }
}
