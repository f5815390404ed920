/*
 * Pairs a newly placed customer order with its matching receipt.
 */
package com.example.domain

import com.example.model.CustomerOrder
import com.example.model.OrderReceipt

data class PlacedOrderBundle(
    val order: CustomerOrder,
    val receipt: OrderReceipt
)
