package com.example.model

/** Optional customer profile; the defaults describe a guest. */
data class CustomerProfile(
    val uid: String = "",
    val displayName: String = "",
    val email: String = "",
    val phone: String = "",
    val preferredCityId: String = "riyadh",
    val isGuest: Boolean = true,
    val createdEpochMillis: Long = 0L,
)
