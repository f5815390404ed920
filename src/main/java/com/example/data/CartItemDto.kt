/*
 * Holds one cart line as a piece id, finish id, variant SKU and quantity.
 */
package com.example.data

data class CartItemDto(
    val pieceId: String,
    val finishId: String,
    val variantSku: String,
    val quantity: Int
)
