/*
 * Turns a per-city content-type function into an index-based one by looking up the city at each
 * index.
 */
package com.example.ui.screens

import com.example.model.SaudiCity

@Suppress("LocalVariableName")
class CityContentTypeIndexLookup(
      private val contentType: (SaudiCity) -> Any?,
      private val items: List<SaudiCity>) :
      (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
