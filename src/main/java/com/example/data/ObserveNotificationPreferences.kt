/*
 * Builds a cold flow that listens to one user document and maps each snapshot to preferences.
 * Errors pass through a catch that may report a Firestore failure and then always rethrows.
 */
package com.example.data

import com.example.model.NotificationPreferences
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.snapshots
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Emits the notification preferences read from `users/{userId}` snapshots.
 * A blank [userId] yields a single `null`.
 */
fun CustomerAccountRepository.observeNotificationPreferences(
  userId: String,
): Flow<NotificationPreferences?> = flow {
  if (userId.isBlank()) {
    emit(null)
    return@flow
  }
  val path = "users/$userId"
  val reference = db.collection("users").document(userId)
  // snapshots() keeps a listener attached and emits on every document change, so this collect runs
  // until the listener fails or collection is cancelled.
  NotificationPreferencesMapFlow(reference.snapshots())
    .catch { e ->
      val firestoreEx = generateSequence(e) { it.cause }
        .filterIsInstance<FirebaseFirestoreException>()
        .firstOrNull()
        ?: (e as? CancellationException)?.let { throw it }
        ?: (e as? Exception)

      // Reporting happens only when the signed-in user owns the document. A non-Exception
      // throwable with no Firestore cause leaves this null and skips reporting.
      firestoreEx?.let { ex ->
        if (auth.currentUser?.uid == userId) {
          handleFirestoreError(ex, OperationType.GET, path)
        }
      }
      // Rethrowing the original throwable ends the flow with it, whether or not it was reported.
      throw e
    }
    .collect { emit(it) }
}
