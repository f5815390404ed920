/*
 * Maps an index to the key of the furniture piece at that position by calling key on items[index].
 */
package com.example.ui.screens

import com.example.model.FurniturePiece

internal class ShowroomProductKeyLookup(
    private val key: (FurniturePiece) -> Any,
    private val items: List<FurniturePiece>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
