/*
 * Drives DarPreferencesRepository against the app's DataStore and reads the results back through
 * preferencesFlow, bagItemsFlow and wishlistStateFlow. Each test first clears darDataStore,
 * because the store persists across tests in the same process. The bag test traces merges, caps
 * and moves between bag and wishlist. The second test covers settings, saved addresses, orders,
 * tickets and clearGuestMigrationData.
 */
package com.example.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.model.DeliveryAddress
import com.example.model.NotificationPreferences
import com.example.model.OrderMilestoneStatus
import com.example.model.WishlistState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DarPreferencesRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repo = DarPreferencesRepository(context)
    /**
     * Takes the first emission, which is the store's current value after the preceding awaited
     * writes.
     */
    private suspend fun prefs() = repo.preferencesFlow.first()

    @Test
    fun bagAndWishlist() = runBlocking {
        context.darDataStore.edit { it.clear() }
        repo.addToCart("sofa", "ivory", 2, "SKU-I")
        // Worked trace: 2 + 19 = 21, which is cut to the cap of 20.
        repo.addToCart("sofa", "ivory", 19) // merges, capped at 20, blank sku keeps the stored one
        repo.addToCart("chair", "sage", 1)
        repo.updateQuantity("chair", "sage", -1) // down to 0 removes the line
        repo.addToCart("table", "oak", 4)
        repo.addToCart("table", "stone", 3)
        // 4 oak plus 3 stone gives one stone line of 7, which takes the new SKU-S.
        repo.changeVariant("table", "oak", "stone", "SKU-S") // merges into the existing stone line
        assertEquals(
            setOf(BagItem("sofa", "ivory", 20, "SKU-I"), BagItem("table", "stone", 7, "SKU-S")),
            prefs().bagItems.toSet(),
        )
        // Moves the stone table out of the bag and onto the wishlist, which is why "table" appears
        // in the wishlist below.
        repo.saveForLater("table", "stone")
        repo.toggleWishlist("lamp")
        // The second toggle removes lamp again, leaving only table and rug after rug is added.
        repo.toggleWishlist("lamp")
        repo.toggleWishlist("rug")
        assertEquals(listOf(BagItem("sofa", "ivory", 20, "SKU-I")), repo.bagItemsFlow.first())
        assertEquals(WishlistState(setOf("table", "rug"), true), repo.wishlistStateFlow.first())
    }

    @Test
    fun settingsAddressesOrdersTicketsReadBack() = runBlocking {
        context.darDataStore.edit { it.clear() }
        repo.setLanguage(AppLanguage.AR)
        repo.setEveningTheme(true)
        repo.setSelectedCity("alula")
        repo.setAppliedPromoCode("DAR10")
        repo.saveDeliveryAddress(homeAddress)
        repo.saveGuestProfile(" Noura ", "0551234567")
        repo.saveNotificationPreferences(NotificationPreferences(orderUpdates = false, privatePreviews = true))
        listOf("Lamp", "sofa", "lamp", "rug").forEach { repo.addRecentSearch(it) }
        // Removal ignores case, so "SOFA" drops "sofa".
        repo.removeRecentSearch("SOFA")
        repo.recordProductView("a"); repo.recordProductView("b"); repo.recordProductView("a")
        var p = prefs()
        assertEquals(AppLanguage.AR, p.language)
        assertEquals(true, p.isEveningTheme)
        assertEquals("alula", p.selectedCityId)
        assertEquals("DAR10", p.appliedPromoCode)
        assertEquals(homeAddress, p.deliveryAddress)
        // The guest name was stored trimmed of the surrounding spaces.
        assertEquals("Noura" to "0551234567", p.guestDisplayName to p.guestPhone)
        assertEquals(NotificationPreferences(orderUpdates = false, privatePreviews = true), p.notificationPreferences)
        // Recent searches come newest first, with case-insensitive duplicates collapsed. The later
        // "lamp" replaced "Lamp", and "sofa" was removed.
        assertEquals(listOf("rug", "lamp"), p.recentSearches)
        // A repeated view moves "a" to the front without adding a second entry.
        assertEquals(listOf("a", "b"), p.recentlyViewedIds)

        repo.saveLocalAddress(savedAddress("addr_1")) // the first address becomes the default
        repo.saveLocalAddress(savedAddress("addr_2", default = true))
        assertEquals(listOf("addr_2" to true, "addr_1" to false), prefs().localSavedAddresses.map { it.id to it.defaultAddress })
        repo.setLocalDefaultAddress("addr_1")
        assertEquals(savedAddress("addr_1", default = true), prefs().localSavedAddresses.single { it.defaultAddress })
        repo.deleteLocalAddress("addr_1") // the remaining one is promoted
        assertEquals(listOf(savedAddress("addr_2", default = true)), prefs().localSavedAddresses)

        repo.recordLocalOrder(order("DAR_1"))
        repo.recordLocalOrder(order("DAR_2"))
        repo.advanceLocalOrderMilestone("DAR_1", OrderMilestoneStatus.ATELIER_INSPECTION)
        repo.recordLocalSupportTicket(ticket("SUP_1"))
        p = prefs()
        // Both orders have the same createdAt, so the later-recorded DAR_2 comes first. The
        // milestone advance changed only DAR_1's status.
        assertEquals(listOf(order("DAR_2"), order("DAR_1", OrderMilestoneStatus.ATELIER_INSPECTION)), p.localOrderHistory)
        assertEquals(listOf(ticket("SUP_1")), p.localSupportTickets)

        repo.setAppliedPromoCode(null)
        repo.clearRecentSearches()
        assertEquals(null to emptyList<String>(), prefs().let { it.appliedPromoCode to it.recentSearches })

        repo.addToCart("sofa", "ivory", 1)
        repo.clearGuestMigrationData() // what sign-in merged is not merged again
        p = prefs()
        // All four lists are empty after clearing, including the bag line added just before.
        assertEquals(listOf(0, 0, 0, 0), listOf(p.bagItems, p.localSavedAddresses, p.localOrderHistory, p.localSupportTickets).map { it.size })
    }
}
