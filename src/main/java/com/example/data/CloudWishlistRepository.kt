/*
 * Declares a per-user wishlist flow, plus suspending add, remove and merge calls keyed by product
 * id.
 */
package com.example.data

import com.example.model.WishlistState
import kotlinx.coroutines.flow.Flow

interface CloudWishlistRepository {
    fun observeWishlist(userId: String): Flow<WishlistState>
    suspend fun addWishlistItem(productId: String): Result<Unit>
    suspend fun removeWishlistItem(productId: String): Result<Unit>
    /**
     * Taking a Set means duplicate ids never reach this call.
     */
    suspend fun mergeWishlistItems(productIds: Set<String>): Result<Unit>
}
