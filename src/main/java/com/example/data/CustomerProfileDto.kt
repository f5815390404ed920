/*
 * Carries one customer's profile as flat values, with creation time in epoch milliseconds.
 */
package com.example.data

data class CustomerProfileDto(
    val uid: String,
    val displayName: String,
    val email: String,
    val phone: String,
    val preferredCityId: String,
    val isGuest: Boolean,
    val createdEpochMillis: Long,
)
