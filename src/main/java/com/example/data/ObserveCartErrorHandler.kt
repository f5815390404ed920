/*
 * Packages the Firestore error-reporting step for cart observation, so a flow's catch block can
 * call handleObserveCartError on its collector.
 */
package com.example.data

import com.example.model.BagItem
import com.google.firebase.firestore.FirebaseFirestoreException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

private class ObserveCartErrorHandler(
    private val repository: CustomerAccountRepository,
    private val userId: String,
    private val path: String
) {
    suspend operator fun invoke(collector: FlowCollector<List<BagItem>>, e: Throwable) {
        // Uses the same cause-chain search as the address stream, and cancellation is rethrown
        // before any reporting.
        val exception = generateSequence<Throwable>(e) { it.cause }
            .filterIsInstance<FirebaseFirestoreException>()
            .firstOrNull() ?: if (e is CancellationException) throw e else e as? Exception
        exception?.let {
            if (repository.auth.currentUser?.uid == userId) {
                handleFirestoreError(it, OperationType.LIST, path)
            }
        }
        // The error is always rethrown, so the flow still terminates after reporting.
        throw e
    }
}

internal suspend fun FlowCollector<List<BagItem>>.handleObserveCartError(
    accountRepository: CustomerAccountRepository,
    throwable: Throwable,
    userId: String,
    path: String
) {
    ObserveCartErrorHandler(accountRepository, userId, path)(this, throwable)
}
