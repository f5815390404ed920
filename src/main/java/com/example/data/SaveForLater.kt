/*
 * Moves one bag entry to the wishlist within a single preferences edit, so both changes are saved
 * together.
 */
package com.example.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveForLater(
    repository: DarPreferencesRepository,
    pieceId: String,
    finishId: String
) {
    // An uninitialized wishlist starts from the default pieces
    val wishlist = if (get(DarPreferencesRepository.Keys.WISHLIST_INITIALIZED) == true) {
        get(DarPreferencesRepository.Keys.WISHLIST_IDS).orEmpty().toMutableSet()
    } else {
        mutableSetOf(
            "alula_boucle_sofa",
            "diriyah_terracotta_chair"
        )
    }
    // The wishlist is a set, so saving an already wished piece leaves it unchanged.
    wishlist.add(pieceId)
    // Setting the flag here means later saves read the stored set instead of reseeding the
    // defaults.
    this[DarPreferencesRepository.Keys.WISHLIST_INITIALIZED] = true
    this[DarPreferencesRepository.Keys.WISHLIST_IDS] = wishlist
    val currentBag = repository.decodeBag(
        this[DarPreferencesRepository.Keys.BAG_ITEMS]
    )
    // An entry is dropped only when both piece and finish match, so other finishes of the same
    // piece stay in the bag.
    this[DarPreferencesRepository.Keys.BAG_ITEMS] = repository.encodeBag(
        currentBag.filterNot { item -> item.pieceId == pieceId && item.finishId == finishId }
    )
}
