/*
 * Builds the DarViewModel with its repositories, using Firestore-backed account storage when
 * Firebase initializes and falling back to OfflineCloudRepositories otherwise. One preferences
 * repository serves as the preferences, cart and wishlist repository, and one account repository,
 * when present, fills all five cloud roles.
 */
package com.example.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.R
import com.example.data.CustomerAccountRepository
import com.example.data.DarPreferencesRepository
import com.example.data.FirebaseBootstrap
import com.example.data.LocalCatalogRepository
import com.example.data.OfflineCloudRepositories
import com.google.firebase.firestore.FirebaseFirestore

class DarViewModelFactory(
    private val application: Application,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because a DarViewModel is returned whatever modelClass is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val appContext = application.applicationContext
        val firebaseReady = FirebaseBootstrap.ensureInitialized(appContext)
        val firestoreDatabaseId = appContext.getString(R.string.firestore_database_id)
        val accountRepo =
            if (firebaseReady) {
                // A failure while building the Firestore-backed repository is recorded and turned
                // into null, so the view model gets the offline repositories instead of the
                // exception propagating.
                runCatching {
                    CustomerAccountRepository(
                        FirebaseFirestore.getInstance(firestoreDatabaseId),
                    )
                }
                    .onFailure { FirebaseBootstrap.recordError(it) }
                    .getOrNull()
            } else {
                null
            }
        val preferencesRepository = DarPreferencesRepository(appContext)
        val catalogRepository = LocalCatalogRepository()
        // cloudRepository stays nullable, while the five cloud-role repositories receive
        // OfflineCloudRepositories whenever accountRepo is null.
        return DarViewModel(
            prefsRepository = preferencesRepository,
            cloudRepository = accountRepo,
            catalogRepository = catalogRepository,
            cartRepository = preferencesRepository,
            wishlistRepository = preferencesRepository,
            customerRepository = accountRepo ?: OfflineCloudRepositories,
            addressRepository = accountRepo ?: OfflineCloudRepositories,
            orderRepository = accountRepo ?: OfflineCloudRepositories,
            cloudWishlistRepository = accountRepo ?: OfflineCloudRepositories,
            cloudCartRepository = accountRepo ?: OfflineCloudRepositories,
        ) as T
    }
}
