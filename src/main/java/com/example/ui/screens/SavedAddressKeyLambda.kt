/*
 * Turns a per-entry key function into an (Int) -> Any function that looks up entries by index.
 */
package com.example.ui.screens

import com.example.model.SavedAddressEntry

private class SavedAddressKeyLambda(
    private val key: (SavedAddressEntry) -> Any,
    private val items: List<SavedAddressEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
