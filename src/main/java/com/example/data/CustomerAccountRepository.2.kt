package com.example.data

import com.example.model.AppLanguage
import com.example.model.NotificationPreferences
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await

class CustomerAccountRepository(
    private val db: FirebaseFirestore
) : CustomerRepository, AddressRepository, OrderRepository, CloudWishlistRepository, CloudCartRepository {

    // --- PROFILES ---
    override suspend fun upsertProfile(
        displayName: String,
        email: String,
        phone: String,
        preferredCityId: String,
        preferredLanguage: AppLanguage,
        notifications: NotificationPreferences
    ): Result<Unit> {
        // Starts as the collection path so a failure in requireUserId is still reported with a
        // path; it becomes the document path once the uid is known.
        var path = "users"
        return try {
            val uid = requireUserId()
            path = "users/$uid"
            val safeName = displayName.trim().take(80)
            // The check runs after trimming and truncating, so "  A  " becomes "A" and is
            // rejected. The exception falls into the catch below and is returned as a failure.
            if (safeName.length < 2) throw IllegalArgumentException("Display name must be at least 2 characters.")
            val safePhone = phone.trim().take(24)
            val safeEmail = email.trim().take(120)

            val docRef = db.collection("users").document(uid)
            val existing = docRef.get().await()
            
            // Only a new document gets userId and createdAt, so later saves never overwrite the
            // creation time.
            if (!existing.exists()) {
                docRef.set(
                    mapOf(
                        "userId" to uid,
                        "displayName" to safeName,
                        "email" to safeEmail,
                        "phone" to safePhone,
                        "preferredCityId" to sanitizeCityId(preferredCityId),
                        "preferredLanguage" to preferredLanguage.name,
                        "notifyOrderUpdates" to notifications.orderUpdates,
                        "notifyAtelierArrivals" to notifications.atelierArrivals,
                        "notifyPrivatePreviews" to notifications.privatePreviews,
                        "createdAt" to FieldValue.serverTimestamp(),
                        "updatedAt" to FieldValue.serverTimestamp()
                    )
                ).await()
            } else {
                // update is used here because it changes only the listed fields and leaves
                // createdAt and any other stored fields as they are.
                docRef.update(
                    mapOf(
                        "displayName" to safeName,
                        "email" to safeEmail,
                        "phone" to safePhone,
                        "preferredCityId" to sanitizeCityId(preferredCityId),
                        "preferredLanguage" to preferredLanguage.name,
                        "notifyOrderUpdates" to notifications.orderUpdates,
                        "notifyAtelierArrivals" to notifications.atelierArrivals,
                        "notifyPrivatePreviews" to notifications.privatePreviews,
                        "updatedAt" to FieldValue.serverTimestamp()
                    )
                ).await()
            }
            Result.success(Unit)
        } catch (e: Exception) {
            // Cancellation must propagate instead of being reported as a failure
            if (e is CancellationException) throw e
            handleFirestoreError(e, OperationType.WRITE, path)
            Result.failure(e)
        }
    }

}
