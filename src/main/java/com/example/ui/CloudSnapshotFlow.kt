/*
 * Streams cloud account snapshots for the given user into the collector. A missing user or a blank
 * uid gets one Guest snapshot. A signed-in user first gets a loading snapshot, then one snapshot
 * per change across the profile, preference, address, order, ticket, wishlist and cart flows.
 * These are merged by the view model's buildCloudUserSnapshot. An upstream failure ends the stream
 * with a single Error snapshot instead of throwing to the collector.
 */
package com.example.ui

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestoreException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart

/**
 * Used as the generateSequence step, so the walk down the error chain stops once this returns
 * null.
 */
private val firestoreErrorStep: (Throwable) -> Throwable? = { it.cause() }

internal suspend fun FlowCollector<CloudUserSnapshot>.emitCloudSnapshots(
    viewModel: DarViewModel,
    user: FirebaseUser?,
) {
    val snapshotFlow: Flow<CloudUserSnapshot> = if (user == null || user.uid.isBlank()) {
        flowOf(
            CloudUserSnapshot(
                loadState = CloudLoadState.Guest,
            ),
        )
    } else {
        val uid = user.uid
        // combine waits until all five sources have emitted once, so nothing follows the loading
        // snapshot until every repository has produced a value.
        val accountFlow = combine(
            viewModel.customerRepository.observeProfile(uid),
            viewModel.customerRepository.observeNotificationPreferences(uid),
            viewModel.addressRepository.observeAddresses(uid),
            viewModel.orderRepository.observeOrders(uid),
            viewModel.orderRepository.observeSupportTickets(uid),
            ::AccountCloudTuple,
        )
        val commerceFlow = combine(
            viewModel.cloudWishlistRepository.observeWishlist(uid),
            viewModel.cloudCartRepository.observeCart(uid),
            ::CommerceCloudTuple,
        )
        combine(
            accountFlow,
            commerceFlow,
            { account, commerce -> viewModel.buildCloudUserSnapshot(uid, user, account, commerce) },
        )
            .onStart {
                // Runs before the combined flow is collected, so the loading state always comes
                // before any data or error snapshot.
                emitLoadingSnapshot(uid, user)
            }
            .catch { error ->
                // Prefer the first Firestore exception in the cause chain for the reported message.
                val firestoreError = generateSequence(error, firestoreErrorStep)
                    .filterIsInstance<FirebaseFirestoreException>()
                    .firstOrNull()
                // Cancellation is rethrown so that collector cancellation still propagates, unless
                // a Firestore exception sits in its chain. Any other error becomes an Error
                // snapshot, after which the flow completes.
                if (firestoreError == null && error is CancellationException) throw error
                emit(
                    CloudUserSnapshot(
                        uid = uid,
                        firebaseDisplayName = user.displayName.orEmpty(),
                        firebaseEmail = user.email.orEmpty(),
                        loadState = CloudLoadState.Error(
                            (firestoreError ?: error).localizedMessage ?: "Unable to sync cloud account.",
                        ),
                    ),
                )
            }
    }
    emitAll(snapshotFlow)
}
