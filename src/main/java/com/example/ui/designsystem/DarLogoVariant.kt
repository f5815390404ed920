package com.example.ui.designsystem

/** Logo mark variants, by the kind of surface the mark is drawn on. */
enum class DarLogoVariant {
    /**
     * Named for the background behind the mark.
     */
    LIGHT_SURFACE,
    DARK_SURFACE,
}
