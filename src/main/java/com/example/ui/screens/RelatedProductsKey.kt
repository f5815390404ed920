/*
 * Turns a per-piece key function into the index-based key lambda that lazy lists take.
 */
package com.example.ui.screens

import com.example.model.FurniturePiece

internal class RelatedProductsKey(
    private val key: (FurniturePiece) -> Any,
    private val items: List<FurniturePiece>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
