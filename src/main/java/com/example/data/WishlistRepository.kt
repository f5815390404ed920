package com.example.data

import com.example.model.WishlistState
import kotlinx.coroutines.flow.Flow

/**
 * Data access contract for the reactive, user-scoped wishlist.
 */
interface WishlistRepository {

    /**
     * Emits a stream of the current user's wishlist state.
     */
    val wishlistStateFlow: Flow<WishlistState>

    /**
     * Toggles the save state of [pieceId] in the user's wishlist.
     */
    suspend fun toggleWishlist(pieceId: String)
}
