/*
 * Forwards a FirebaseUser to the view model's Google sign-in callback, packaged as a function
 * object.
 */
package com.example

import com.example.ui.DarViewModel
import com.google.firebase.auth.FirebaseUser

internal class GoogleSignedInHandler(
    private val viewModel: DarViewModel
) : (FirebaseUser) -> Unit {
    override fun invoke(firebaseUser: FirebaseUser) {
        viewModel.onGoogleSignedIn(firebaseUser)
    }
}
