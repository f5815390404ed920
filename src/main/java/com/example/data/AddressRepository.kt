/*
 * Declares per-user address observation as a Flow, plus suspending save, delete and set-default
 * calls that each return a Result.
 */
package com.example.data

import com.example.model.SavedAddressEntry
import kotlinx.coroutines.flow.Flow

interface AddressRepository {
    fun observeAddresses(userId: String): Flow<List<SavedAddressEntry>>
    suspend fun saveAddress(entry: SavedAddressEntry): Result<Unit>
    suspend fun deleteAddress(addressId: String): Result<Unit>
    suspend fun setDefaultAddress(addressId: String): Result<Unit>
}
