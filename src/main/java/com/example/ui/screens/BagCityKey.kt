/*
 * Maps a list index to the key the supplied lambda derives for that city.
 */
package com.example.ui.screens

import com.example.model.SaudiCity

internal class BagCityKey(
    private val key: (SaudiCity) -> Any,
    private val items: List<SaudiCity>,
) {
    operator fun invoke(index: Int): Any = key(items[index])
}
