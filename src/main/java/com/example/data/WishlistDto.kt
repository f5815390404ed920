/*
 * Carries a wishlist's saved product ids and whether it is initialized.
 */
package com.example.data

data class WishlistDto(
    val productIds: List<String>,
    val initialized: Boolean
)
