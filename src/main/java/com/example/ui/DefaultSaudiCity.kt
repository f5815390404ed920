/*
 * Defines the default delivery city, Riyadh, with bilingual name and delivery-window text and a
 * 350 SAR base fee.
 */
package com.example.ui

import com.example.model.BilingualText
import com.example.model.SaudiCity

internal val DEFAULT_SAUDI_CITY = SaudiCity(
    id = "riyadh",
    name = BilingualText("Riyadh", "الرياض"),
    deliveryWindow = BilingualText(
        "2–4 days · White-glove installation",
        "٢–٤ أيام · تركيب وخدمة خاصة"
    ),
    baseDeliveryFeeSar = 350
)
