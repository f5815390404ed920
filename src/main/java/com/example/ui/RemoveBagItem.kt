/*
 * Removes a piece-and-finish line from the cloud cart when signed in, else from the local cart.
 */
package com.example.ui

internal suspend fun DarViewModel.removeBagItem(
    signedIn: Boolean,
    pieceId: String,
    finishId: String,
) {
    if (signedIn) cloudCartRepository.removeCartItem(pieceId, finishId)
    else cartRepository.removeItem(pieceId, finishId)
}
