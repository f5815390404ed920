/*
 * Turns a per-city key function into an index-based one; the index must lie within items.
 */
package com.example.ui.screens

import com.example.model.SaudiCity

@Suppress("LocalVariableName")
class CityKeyIndexLookup(private val key: (SaudiCity) -> Any?,
      private val items: List<SaudiCity>) :
      (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
