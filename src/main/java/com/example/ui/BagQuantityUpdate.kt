/*
 * Passes a bag quantity change to the cloud cart when signed in and otherwise to the local cart,
 * with the same delta.
 */
package com.example.ui

internal class BagQuantityUpdate(
    private val signedIn: Boolean,
    private val model: DarViewModel,
    private val pieceId: String,
    private val finishId: String,
    private val delta: Int
) {
    suspend fun run() {
        if (signedIn) model.cloudCartRepository.updateCartQuantity(pieceId, finishId, delta)
        else model.cartRepository.updateQuantity(pieceId, finishId, delta)
    }
}
