/*
 * Carries one order as flat values: statuses, slot and payment method as string codes, money as
 * whole Int amounts, creation time in epoch milliseconds, plus its item list.
 */
package com.example.data

data class OrderDto(
    val id: String,
    val referenceNumber: String,
    val milestoneCode: String,
    val deliveryStatusCode: String,
    val paymentStatusCode: String,
    val createdEpochMillis: Long,
    val cityId: String,
    val deliverySlotCode: String,
    val paymentMethodCode: String,
    val currencyCode: String = "SAR",
    val subtotalSar: Int,
    val discountSar: Int,
    val deliveryFeeSar: Int,
    val netExclVatSar: Int,
    val vatIncludedSar: Int,
    val totalSar: Int,
    val demoPayment: Boolean,
    val items: List<OrderItemDto>,
)
