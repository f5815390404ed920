/*
 * Orders bag items as plain strings, comparing each item's piece id joined directly to its finish
 * id.
 */
package com.example.data

import com.example.model.BagItem

class BagItemOrder : Comparator<BagItem> {
    override fun compare(a: BagItem, b: BagItem) =
        compareValues(a.pieceId + a.finishId, b.pieceId + b.finishId)
}
