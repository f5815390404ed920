/*
 * Holds a curated collection's bilingual texts, image reference, target category and featured
 * piece id.
 */
package com.example.model

data class CuratedCollection(
    val id: String,
    val title: BilingualText,
    val subtitle: BilingualText,
    val pieceCountLabel: BilingualText,
    val imageRes: Int,
    val imageKey: String,
    val targetCategory: RoomCategory,
    val featuredPieceId: String
)
