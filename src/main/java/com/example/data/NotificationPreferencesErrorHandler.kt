/*
 * Handles a failure from a notification-preferences flow by reporting any Firestore error, but
 * only for the currently signed-in user, and then always rethrowing.
 */
package com.example.data

import com.example.model.NotificationPreferences
import com.google.firebase.firestore.FirebaseFirestoreException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal fun CustomerAccountRepository.handleNotificationPreferencesError(
    collector: FlowCollector<NotificationPreferences?>,
    throwable: Throwable,
    userId: String,
    path: String
): Nothing {
    // Walks the throwable and each nested cause, keeping the first FirebaseFirestoreException it
    // finds.
    val firestoreException = generateSequence(throwable) { it.cause }
        .filterIsInstance<FirebaseFirestoreException>()
        .firstOrNull()
    // Cancellation is rethrown untouched unless a Firestore error is in the cause chain
    if (firestoreException == null && throwable is CancellationException) {
        throw throwable
    }
    // Without a Firestore cause, the original throwable is reported only if it is an Exception.
    val exception = firestoreException ?: (throwable as? Exception)

    val activeUid = auth.currentUser?.uid
    if (exception != null && activeUid == userId) {
        handleFirestoreError(exception, OperationType.GET, path)
    }

    // Rethrows the original throwable, not the unwrapped cause, whether or not reporting ran.
    throw throwable
}
