package com.example.ui.screens

import kotlin.jvm.internal.Lambda

// Default lazy-list content type: every item maps to null.
object ItemNullKey : Lambda<Void?>(1), (Any?) -> Void? {
      /**
       * Returning null gives every item the same content type.
       */
      override fun invoke(item: Any?): Void? {
        return null
      }

}
