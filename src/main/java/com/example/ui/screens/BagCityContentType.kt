/*
 * Adapts a per-city content-type lambda into an index-based lookup over a fixed city list.
 */
package com.example.ui.screens

import com.example.model.SaudiCity

internal class BagCityContentType(
    private val contentType: (SaudiCity) -> Any?,
    private val items: List<SaudiCity>,
) {
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
