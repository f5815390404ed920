/*
 * Wraps a per-entry content-type function as an (Int) -> Any function over a fixed list.
 */
package com.example.ui.screens

import com.example.model.SavedAddressEntry

private class SavedAddressContentTypeLambda(
    private val contentType: (SavedAddressEntry) -> Any,
    private val items: List<SavedAddressEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
