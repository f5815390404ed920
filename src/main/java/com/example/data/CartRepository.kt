/*
 * Declares a cart exposed as a flow of bag items, which suspending calls change. Each line is
 * addressed by a piece id plus a finish id.
 */
package com.example.data

import com.example.model.BagItem
import kotlinx.coroutines.flow.Flow

/**
 * Cart repository abstraction.
 */
interface CartRepository {
    val bagItemsFlow: Flow<List<BagItem>>

    /**
     * When callers omit them, quantity defaults to one and variantSku to an empty string.
     */
    suspend fun addToCart(pieceId: String, finishId: String, quantity: Int = 1, variantSku: String = "")
    suspend fun updateQuantity(pieceId: String, finishId: String, delta: Int)
    suspend fun removeItem(pieceId: String, finishId: String)
    suspend fun changeVariant(pieceId: String, oldFinishId: String, newFinishId: String, newVariantSku: String = "")
    suspend fun saveForLater(pieceId: String, finishId: String)
    suspend fun clearCartAndPromo()
}
