package com.example.data

/** One line item of an order. */
data class OrderItemDto(
    val pieceId: String,
    val finishId: String,
    val sku: String,
    val pieceTitle: LocalizedTextDto,
    val finishName: LocalizedTextDto,
    val finishHex: Long,
    val quantity: Int,
    val unitPriceSar: Int,
    val lineTotalSar: Int,
)
