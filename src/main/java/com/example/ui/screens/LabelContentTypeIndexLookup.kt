package com.example.ui.screens

@Suppress("LocalVariableName")
class LabelContentTypeIndexLookup(private val contentType: kotlin.Function1<kotlin.String, kotlin.Any?>, 
      private val items: kotlin.collections.List<kotlin.String>) :
      kotlin.Function1<kotlin.Int, kotlin.Any?> {
    /**
     * Looks up the content type by index; an out-of-range index throws IndexOutOfBoundsException.
     */
    override fun invoke(p1: kotlin.Int): kotlin.Any? {
        return contentType(items[p1])
    }
}
