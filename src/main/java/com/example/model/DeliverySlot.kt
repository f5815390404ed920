/*
 * Lists the three delivery windows, each carrying an English and an Arabic label for display.
 */
package com.example.model

/** Preferred delivery window (demo scheduling). */
enum class DeliverySlot(val label: BilingualText) {
    MORNING(
        BilingualText(
            en = "Morning · 9:00 AM – 1:00 PM",
            ar = "صباحاً · ٩:٠٠ ص – ١:٠٠ م",
        ),
    ),
    AFTERNOON(
        BilingualText(
            en = "Afternoon · 1:00 PM – 5:00 PM",
            ar = "ظهراً · ١:٠٠ م – ٥:٠٠ م",
        ),
    ),
    /**
     * Evening ends at 9:30 PM, so the three windows run back to back from 9:00 AM.
     */
    EVENING(
        BilingualText(
            en = "Evening · 5:00 PM – 9:30 PM",
            ar = "مساءً · ٥:٠٠ م – ٩:٣٠ م",
        ),
    ),
}
