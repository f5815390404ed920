/*
 * Turns a per-piece content-type function into the index-based lambda that lazy lists expect.
 */
package com.example.ui.screens

import com.example.model.FurniturePiece

internal class RelatedProductsContentType(
    private val contentType: (FurniturePiece) -> Any?,
    private val items: List<FurniturePiece>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
