/*
 * Bilingual delivery city record with a base fee defaulting to 350.
 */
package com.example.model

data class SaudiCity(
    val id: String,
    val name: BilingualText,
    val deliveryWindow: BilingualText,
    val baseDeliveryFeeSar: Int = 350
)
