package com.example.ui.screens

@Suppress("LocalVariableName")
class CityKeyIndexLookup(private val key: kotlin.Function1<com.example.model.SaudiCity, kotlin.Any?>, 
      private val items: kotlin.collections.List<com.example.model.SaudiCity>) :
      kotlin.Function1<kotlin.Int, kotlin.Any?> {
    /**
     * Maps a list index to that city's key; the index must be within items.
     */
    override fun invoke(p1: kotlin.Int): kotlin.Any? {
        return key(items[p1])
    }
}
