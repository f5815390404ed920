package com.example.model

/** Preferred delivery window (demo scheduling). */
enum class DeliverySlot(val label: BilingualText) {
    /**
     * Labels are display text only and nothing parses the times, so a changed window must be
     * edited in both languages.
     */
    MORNING(
        BilingualText(
            english = "Morning · 9:00 AM – 1:00 PM",
            arabic = "صباحاً · ٩:٠٠ ص – ١:٠٠ م",
        ),
    ),
    AFTERNOON(
        BilingualText(
            english = "Afternoon · 1:00 PM – 5:00 PM",
            arabic = "ظهراً · ١:٠٠ م – ٥:٠٠ م",
        ),
    ),
    EVENING(
        BilingualText(
            english = "Evening · 5:00 PM – 9:30 PM",
            arabic = "مساءً · ٥:٠٠ م – ٩:٣٠ م",
        ),
    ),
}
