package com.example.data

import com.example.model.AppLanguage
import com.example.model.NotificationPreferences
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await
import java.util.concurrent.CancellationException

class CustomerAccountRepository : CustomerRepository, AddressRepository, OrderRepository,
    CloudWishlistRepository, CloudCartRepository {
    private val db = FirebaseFirestore.getInstance()

    // --- NOTIFICATION PREFERENCES ---
    override suspend fun updateNotificationPreferences(notifications: NotificationPreferences): Result<Unit> {
        // Starts at the collection path so a failure in requireUserId is still logged with a path.
        var path = "users"
        return try {
            val uid = requireUserId()
            path = "users/$uid"
            val docRef = db.collection("users").document(uid)
            
            // Only an existing user document is updated
            if (docRef.get().await().exists()) {
                docRef.update(
                    mapOf(
                        "notifyOrderUpdates" to notifications.orderUpdates,
                        "notifyAtelierArrivals" to notifications.atelierArrivals,
                        "notifyPrivatePreviews" to notifications.privatePreviews,
                        "updatedAt" to FieldValue.serverTimestamp()
                    )
                ).await()
            }
            // A missing user document also returns success, with nothing written.
            Result.success(Unit)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of being reported as a
            // failed Result.
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.UPDATE, path)
            Result.failure(e)
        }
    }

    // --- PREFERRED LANGUAGE & CITY STORAGE ---
    override suspend fun updatePreferredLanguageOrCity(
        preferredCityId: String?,
        preferredLanguage: AppLanguage?
    ): Result<Unit> {
        var path = "users"
        return try {
            val uid = requireUserId()
            path = "users/$uid"
            val docRef = db.collection("users").document(uid)
            
            // Only an existing user document is updated
            if (docRef.get().await().exists()) {
                val updates = mutableMapOf<String, Any>()
                if (preferredCityId != null) updates["preferredCityId"] = sanitizeCityId(preferredCityId)
                // Stores the enum constant's name, so renaming a constant changes the saved value.
                if (preferredLanguage != null) updates["preferredLanguage"] = preferredLanguage.name
                // Always set, so a call with both arguments null still writes the timestamp.
                updates["updatedAt"] = FieldValue.serverTimestamp()
                
                docRef.update(updates).await()
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.UPDATE, path)
            Result.failure(e)
        }
    }

}
