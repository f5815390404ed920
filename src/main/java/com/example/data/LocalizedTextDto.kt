/*
 * Carries one text in English and Arabic, both required and non-null.
 */
package com.example.data

data class LocalizedTextDto(
    val en: String,
    val ar: String
)
