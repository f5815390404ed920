/*
 * Declares the customer data contract: profile and notification preferences are read as flows that
 * may emit null, and are changed through suspending writes that each return a Result.
 */
package com.example.data

import com.example.model.AppLanguage
import com.example.model.CustomerProfile
import com.example.model.NotificationPreferences

import kotlinx.coroutines.flow.Flow

/** Customer profile and preferences. */
interface CustomerRepository {
    fun observeProfile(userId: String): Flow<CustomerProfile?>

    fun observeNotificationPreferences(userId: String): Flow<NotificationPreferences?>

    suspend fun ensureProfileExists(
        fallbackName: String,
        email: String,
        cityId: String,
        language: AppLanguage,
        notifications: NotificationPreferences,
    ): Result<Unit>

    suspend fun upsertProfile(
        displayName: String,
        email: String,
        phone: String,
        preferredCityId: String,
        preferredLanguage: AppLanguage,
        notifications: NotificationPreferences,
    ): Result<Unit>

    /**
     * Both parameters default to null, so a caller can pass just the city or just the language.
     */
    suspend fun updatePreferredLanguageOrCity(
        preferredCityId: String? = null,
        preferredLanguage: AppLanguage? = null,
    ): Result<Unit>

    suspend fun updateNotificationPreferences(
        notifications: NotificationPreferences,
    ): Result<Unit>
}
