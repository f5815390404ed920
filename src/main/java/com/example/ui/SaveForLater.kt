/*
 * Saves a bag line for later, either locally or, when signed in, by wishlisting the piece and then
 * dropping its cloud cart line.
 */
package com.example.ui

internal suspend fun DarViewModel.saveForLater(
    signedIn: Boolean,
    pieceId: String,
    finishId: String,
) {
    if (!signedIn) {
        cartRepository.saveForLater(pieceId, finishId)
    } else {
        // The wishlist keeps only the piece, and if this call throws, the cart line stays.
        cloudWishlistRepository.addWishlistItem(pieceId)
        cloudCartRepository.removeCartItem(pieceId, finishId)
    }
}
