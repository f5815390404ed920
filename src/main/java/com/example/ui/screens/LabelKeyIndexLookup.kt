package com.example.ui.screens

@Suppress("LocalVariableName")
class LabelKeyIndexLookup(private val key: (String) -> Any?,
      private val items: List<String>) :
      (Int) -> Any? {
    /**
     * The index must lie within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
