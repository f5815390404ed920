/*
 * Maps an index to the content type of the curated collection at that position in items.
 */
package com.example.ui.screens

import com.example.model.CuratedCollection

internal class ShowroomCollectionContentTypeLookup(
    private val contentType: (CuratedCollection) -> Any?,
    private val items: List<CuratedCollection>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
