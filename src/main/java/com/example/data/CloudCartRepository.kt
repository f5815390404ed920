/*
 * Declares a remote cart whose observeCart streams bag items for a given user id. The suspending
 * edits take no user id and return a Result.
 */
package com.example.data

import com.example.model.BagItem
import kotlinx.coroutines.flow.Flow

interface CloudCartRepository {
    fun observeCart(userId: String): Flow<List<BagItem>>
    suspend fun addOrIncrementCartItem(pieceId: String, finishId: String, quantity: Int = 1, variantSku: String = ""): Result<Unit>
    suspend fun updateCartQuantity(pieceId: String, finishId: String, delta: Int): Result<Unit>
    suspend fun removeCartItem(pieceId: String, finishId: String): Result<Unit>
    suspend fun changeCartVariant(pieceId: String, oldFinishId: String, newFinishId: String, newVariantSku: String = ""): Result<Unit>
    suspend fun clearCart(): Result<Unit>
    /**
     * Unlike the other edits, which take piece and finish ids, this one accepts whole bag items.
     */
    suspend fun mergeCartItems(items: List<BagItem>): Result<Unit>
}
