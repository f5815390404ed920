/*
 * Provides one shared object that satisfies the customer, address, order, wishlist and cart
 * repository interfaces with no remote store behind it. Every observe method ignores its userId
 * and emits a single fixed value (null, an empty list or a default WishlistState), then completes.
 * Every suspend write returns a failed Result from one private helper and changes nothing, so the
 * observed flows never reflect a write.
 */
package com.example.data

import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.model.CustomerOrder
import com.example.model.CustomerProfile
import com.example.model.NotificationPreferences
import com.example.model.OrderMilestoneStatus
import com.example.model.SavedAddressEntry
import com.example.model.SupportTicketReceipt
import com.example.model.WishlistState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

object OfflineCloudRepositories : CustomerRepository, AddressRepository, OrderRepository,
    CloudWishlistRepository, CloudCartRepository {
    /**
     * Builds a new failed Result with an IllegalStateException on each call, so callers can
     * inspect the failure but never get success from any write here.
     */
    private fun unavailable(): Result<Unit> =
        Result.failure(IllegalStateException("Firebase is not available in this build."))

    /**
     * flowOf emits once and completes, so a collector gets null immediately instead of suspending
     * indefinitely.
     */
    override fun observeProfile(userId: String): Flow<CustomerProfile?> = flowOf(null)
    override fun observeNotificationPreferences(userId: String): Flow<NotificationPreferences?> =
        flowOf(null)

    /**
     * Fails whatever the arguments are, so a caller that needs the profile created must handle the
     * failure.
     */
    override suspend fun ensureProfileExists(
        fallbackName: String,
        email: String,
        cityId: String,
        language: AppLanguage,
        notifications: NotificationPreferences,
    ): Result<Unit> = unavailable()

    override suspend fun upsertProfile(
        displayName: String,
        email: String,
        phone: String,
        preferredCityId: String,
        preferredLanguage: AppLanguage,
        notifications: NotificationPreferences,
    ): Result<Unit> = unavailable()

    override suspend fun updateNotificationPreferences(notifications: NotificationPreferences): Result<Unit> =
        unavailable()

    override suspend fun updatePreferredLanguageOrCity(
        preferredCityId: String?,
        preferredLanguage: AppLanguage?,
    ): Result<Unit> = unavailable()

    /**
     * Emits an empty list, never null, so list screens can render an empty state directly.
     */
    override fun observeAddresses(userId: String): Flow<List<SavedAddressEntry>> = flowOf(emptyList())
    override suspend fun saveAddress(entry: SavedAddressEntry): Result<Unit> = unavailable()
    override suspend fun deleteAddress(addressId: String): Result<Unit> = unavailable()
    override suspend fun setDefaultAddress(addressId: String): Result<Unit> = unavailable()

    override fun observeOrders(userId: String): Flow<List<CustomerOrder>> = flowOf(emptyList())
    override suspend fun recordOrder(order: CustomerOrder): Result<Unit> = unavailable()
    override suspend fun advanceOrderMilestone(
        orderId: String,
        nextStatus: OrderMilestoneStatus,
    ): Result<Unit> = unavailable()

    override fun observeSupportTickets(userId: String): Flow<List<SupportTicketReceipt>> = flowOf(emptyList())
    override suspend fun submitSupportTicket(ticket: SupportTicketReceipt): Result<Unit> = unavailable()

    /**
     * Emits WishlistState built from its default constructor arguments.
     */
    override fun observeWishlist(userId: String): Flow<WishlistState> = flowOf(WishlistState())
    override suspend fun addWishlistItem(productId: String): Result<Unit> = unavailable()
    override suspend fun removeWishlistItem(productId: String): Result<Unit> = unavailable()
    /**
     * Merging fails, so any wishlist items held elsewhere are not copied here.
     */
    override suspend fun mergeWishlistItems(productIds: Set<String>): Result<Unit> = unavailable()

    override fun observeCart(userId: String): Flow<List<BagItem>> = flowOf(emptyList())
    /**
     * Quantity and SKU are not checked because the call fails before using them.
     */
    override suspend fun addOrIncrementCartItem(pieceId: String, finishId: String, quantity: Int, variantSku: String): Result<Unit> = unavailable()
    override suspend fun updateCartQuantity(pieceId: String, finishId: String, delta: Int): Result<Unit> = unavailable()
    override suspend fun removeCartItem(pieceId: String, finishId: String): Result<Unit> = unavailable()
    override suspend fun changeCartVariant(pieceId: String, oldFinishId: String, newFinishId: String, newVariantSku: String): Result<Unit> = unavailable()
    override suspend fun clearCart(): Result<Unit> = unavailable()
    /**
     * Merging fails, so cart items held elsewhere stay where they are.
     */
    override suspend fun mergeCartItems(items: List<BagItem>): Result<Unit> = unavailable()
}
