/*
 * Maps stock availability to fulfilment tiers, each with a bilingual label.
 */
package com.example.model

/** Stock availability mapped to fulfillment tiers. */
enum class AvailabilityStatus(val label: BilingualText) {
    READY_IN_RIYADH(BilingualText("Ready in Riyadh (2–4 Days)", "جاهز بالرياض (٢–٤ أيام)")),
    LIMITED_EDITION(BilingualText("Limited Atelier Edition", "إصدار أتيليه محدود")),
    /**
     * This tier has the longest stated lead time.
     */
    MADE_TO_ORDER(BilingualText("Bespoke Order (14 Days)", "تفصيل خاص (١٤ يوماً)"))
}
