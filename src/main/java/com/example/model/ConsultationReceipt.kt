/*
 * Bundles a consultation's reference number, client name, city and bilingual project type.
 */
package com.example.model

data class ConsultationReceipt(
    val referenceNumber: String,
    val clientName: String,
    val city: SaudiCity,
    val projectType: BilingualText
)
