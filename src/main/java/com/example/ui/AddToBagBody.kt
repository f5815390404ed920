/*
 * Adds a bag item through the cloud cart repository when signed in, otherwise through the local
 * cart repository, passing the same four values.
 */
package com.example.ui

internal suspend fun DarViewModel.addToBagBody(
    signedIn: Boolean,
    pieceId: String,
    finishId: String,
    quantity: Int,
    variantSku: String,
) {
    if (signedIn) {
        cloudCartRepository.addOrIncrementCartItem(
            pieceId,
            finishId,
            quantity,
            variantSku,
        )
    } else {
        cartRepository.addToCart(
            pieceId,
            finishId,
            quantity,
            variantSku,
        )
    }
}
