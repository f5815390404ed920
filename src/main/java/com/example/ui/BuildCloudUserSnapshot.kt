/*
 * Assembles a Ready cloud user snapshot from the Firebase user and the two loaded cloud tuples.
 */
package com.example.ui

import com.google.firebase.auth.FirebaseUser

internal fun DarViewModel.buildCloudUserSnapshot(
    uid: String,
    user: FirebaseUser,
    tuple: AccountCloudTuple,
    commerceTuple: CommerceCloudTuple,
): CloudUserSnapshot {
    // A missing Firebase display name or email becomes an empty string, so the snapshot never
    // holds null for either.
    return CloudUserSnapshot(
        uid = uid,
        firebaseDisplayName = user.displayName.orEmpty(),
        firebaseEmail = user.email.orEmpty(),
        loadState = CloudLoadState.Ready,
        profile = tuple.profile,
        notificationPreferences = tuple.notifications,
        addresses = tuple.addresses,
        orders = tuple.orders,
        supportTickets = tuple.tickets,
        wishlistState = commerceTuple.wishlist,
        cartItems = commerceTuple.cart,
    )
}
