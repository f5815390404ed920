/*
 * Fixed support ticket categories, each carrying a BilingualText label with an English and an
 * Arabic display string.
 */
package com.example.model

enum class SupportTopic(val label: BilingualText) {
    ORDER_SUPPORT(BilingualText("Order Reference & Status", "استفسار عن طلب")),
    DELIVERY_WINDOW(BilingualText("White-Glove Delivery Window", "مواعيد التوصيل والتركيب")),
    RETURNS_EXCHANGE(BilingualText("Returns & Damage Claim", "الإرجاع والاستبدال")),
    MATERIAL_CARE(BilingualText("Stone, Wood & Fabric Care", "العناية بالخامات"))
}
