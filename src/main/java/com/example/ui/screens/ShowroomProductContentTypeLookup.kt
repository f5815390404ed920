/*
 * Maps an index to the content type of the furniture piece at that position in items.
 */
package com.example.ui.screens

import com.example.model.FurniturePiece

internal class ShowroomProductContentTypeLookup(
    private val contentType: (FurniturePiece) -> Any?,
    private val items: List<FurniturePiece>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
