package com.example.model

/**
 * Snapshot of a single line item at the moment of purchase.
 */
data class PurchasedLineItem(
    val pieceId: String,
    val finishId: String = "",
    val sku: String = "",
    val pieceTitle: BilingualText,
    val finishName: BilingualText,
    val finishHex: Long,
    val quantity: Int,
    val unitPriceSar: Int,
    val lineTotalSar: Int
)
