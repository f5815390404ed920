/*
 * Shared failure path for orders queries: it finds a Firestore exception in the cause chain,
 * reports it as LIST for the signed-in owner, then rethrows the original.
 */
package com.example.data

import com.google.firebase.firestore.FirebaseFirestoreException
import java.util.concurrent.CancellationException

internal fun CustomerAccountRepository.handleOrdersError(
  userId: String,
  path: String,
  e: Throwable,
): Nothing {
  // A CancellationException with no Firestore cause is rethrown at once, before any reporting.
  val firestoreEx = e.causalChain()
    .filterIsInstance<FirebaseFirestoreException>()
    .firstOrNull()
    ?: (e as? CancellationException)?.let { throw it }
    ?: (e as? Exception)

  firestoreEx?.let { ex ->
    if (auth.currentUser?.uid == userId) {
      handleFirestoreError(ex, OperationType.LIST, path)
    }
  }
  throw e
}

private fun Throwable.causalChain(): Sequence<Throwable> =
  generateSequence(this) { it.cause }
