/*
 * Pairs a wishlist state with a list of cart items as one value.
 */
package com.example.ui

import com.example.model.BagItem
import com.example.model.WishlistState

internal data class CommerceCloudTuple(val wishlist: WishlistState, val cart: List<BagItem>)
