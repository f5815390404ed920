/*
 * Tests whether any value, null included, is a FirebaseFirestoreException.
 */
package com.example.ui

import com.google.firebase.firestore.FirebaseFirestoreException

internal fun Any?.isFirestoreException(): Boolean = this is FirebaseFirestoreException
