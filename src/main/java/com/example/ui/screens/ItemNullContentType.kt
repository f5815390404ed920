package com.example.ui.screens

// Default lazy-list content type: every item maps to null.
object ItemNullContentType : (Any?) -> Nothing? {
      /**
       * Returning null gives every item the same content type.
       */
      override fun invoke(item: Any?): Nothing? {
        return null
      }

}
