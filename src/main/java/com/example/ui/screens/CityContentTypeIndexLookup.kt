package com.example.ui.screens

@Suppress("LocalVariableName")
class CityContentTypeIndexLookup(
      private val contentType: kotlin.Function1<com.example.model.SaudiCity, kotlin.Any?>, 
      private val items: kotlin.collections.List<com.example.model.SaudiCity>) :
      kotlin.Function1<kotlin.Int, kotlin.Any?> {
    /**
     * Maps a list index to that city's content type; the index must be within items.
     */
    override fun invoke(p1: kotlin.Int): kotlin.Any? {
        return contentType(items[p1])
    }
}
