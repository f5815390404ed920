/*
 * Emits a Loading snapshot that sets only uid, name and email, with a missing name or email as an
 * empty string.
 */
package com.example.ui

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<CloudUserSnapshot>.emitLoadingSnapshot(
    uid: String,
    user: FirebaseUser,
) {
    emit(
        CloudUserSnapshot(
            uid = uid,
            firebaseDisplayName = user.displayName.orEmpty(),
            firebaseEmail = user.email.orEmpty(),
            loadState = CloudLoadState.Loading,
        ),
    )
}
