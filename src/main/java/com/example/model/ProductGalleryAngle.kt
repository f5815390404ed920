/*
 * Gallery image with a bilingual label and caption; zoom defaults to 1f and both focal biases to
 * 0f.
 */
package com.example.model

data class ProductGalleryAngle(
    val id: String,
    val imageRes: Int,
    val imageKey: String,
    val angleLabel: BilingualText,
    val caption: BilingualText,
    val zoomScale: Float = 1f,
    val focalBiasX: Float = 0f,
    val focalBiasY: Float = 0f
)
