/*
 * Immutable data class holding a collection's ids, texts and image key, compared by value.
 */
package com.example.data

data class CollectionDto(
    val id: String,
    val title: LocalizedTextDto,
    val subtitle: LocalizedTextDto,
    val pieceCountLabel: LocalizedTextDto,
    val imageKey: String,
    val targetCategoryId: String,
    val featuredPieceId: String
)
