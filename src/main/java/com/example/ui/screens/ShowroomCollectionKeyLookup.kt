/*
 * Maps an index to the key of the curated collection at that position by calling key on
 * items[index].
 */
package com.example.ui.screens

import com.example.model.CuratedCollection

internal class ShowroomCollectionKeyLookup(
    private val key: (CuratedCollection) -> Any,
    private val items: List<CuratedCollection>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
