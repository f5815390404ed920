package com.example.ui

import com.google.firebase.auth.FirebaseUser

// The int argument only re-triggers the combine; the user is passed on only while active.
@Suppress("UNUSED_PARAMETER")
internal fun DarViewModel.signedInUserOrNull(
    user: FirebaseUser?,
    trigger: Int,
    active: Boolean,
): FirebaseUser? = if (active) user else null
