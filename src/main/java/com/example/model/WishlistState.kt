/*
 * Holds wishlisted product IDs, where the Set prevents duplicates, and an initialized flag
 * defaulting to false.
 */
package com.example.model

data class WishlistState(
    val productIds: Set<String> = emptySet(),
    val initialized: Boolean = false
)
