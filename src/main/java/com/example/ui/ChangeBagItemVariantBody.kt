/*
 * Swaps a bag item's finish and SKU through the cloud cart when signed in, else through the local
 * cart.
 */
package com.example.ui

internal suspend fun DarViewModel.changeBagItemVariantBody(
    signedIn: Boolean,
    pieceId: String,
    oldFinishId: String,
    newFinishId: String,
    newSku: String,
) {
    if (signedIn) {
        cloudCartRepository.changeCartVariant(
            pieceId,
            oldFinishId,
            newFinishId,
            newSku,
        )
    } else {
        cartRepository.changeVariant(pieceId, oldFinishId, newFinishId, newSku)
    }
}
