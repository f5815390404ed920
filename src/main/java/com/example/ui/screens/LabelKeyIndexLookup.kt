package com.example.ui.screens

@Suppress("LocalVariableName")
class LabelKeyIndexLookup(private val key: kotlin.Function1<kotlin.String, kotlin.Any?>, 
      private val items: kotlin.collections.List<kotlin.String>) :
      kotlin.Function1<kotlin.Int, kotlin.Any?> {
    /**
     * The index must lie within items, or items[p1] throws IndexOutOfBoundsException.
     */
    override fun invoke(p1: kotlin.Int): kotlin.Any? {
        return key(items[p1])
    }
}
