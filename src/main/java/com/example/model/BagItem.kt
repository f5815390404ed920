package com.example.model

/** An entry in the shopping bag. */
data class BagItem(
    val pieceId: String,
    val finishId: String,
    val quantity: Int,
    val variantSku: String = ""
) {
    /**
     * The key omits quantity and variantSku, so entries differing only there collide.
     */
    val compositeKey: String get() = "$pieceId|$finishId"
}
