package com.example.ui.designsystem

/** Image aspect ratios (width / height) for product, editorial and preview surfaces. */
enum class DarImageRatio(
    val ratio: Float,
) {
    HERO_16_9(16f / 9f),
    EDITORIAL_5_4(5f / 4f),
    STUDIO_4_3(4f / 3f),
    /**
     * Values below 1 are taller than wide: at 256 wide, 0.8 gives 320 tall.
     */
    PORTRAIT_4_5(4f / 5f),
    THUMB_1_1(1f),
}
