/*
 * Toggles a piece in the wishlist, from the cloud one when signed in, else locally.
 */
package com.example.ui

internal suspend fun DarViewModel.toggleWishlist(current: DarUiState, pieceId: String) {
    if (current.isSignedIn) {
        // Whether to add or remove is decided from the passed state, not from the repository.
        if (current.wishlistIds.contains(pieceId)) {
            cloudWishlistRepository.removeWishlistItem(pieceId)
        } else {
            cloudWishlistRepository.addWishlistItem(pieceId)
        }
    } else {
        wishlistRepository.toggleWishlist(pieceId)
    }
}
