/*
 * Holds one room category with a localized label and subtitle, plus an image key.
 */
package com.example.data

data class CategoryDto(
    val id: String,
    val indexCode: String,
    val label: LocalizedTextDto,
    val subtitle: LocalizedTextDto,
    val imageKey: String
)
