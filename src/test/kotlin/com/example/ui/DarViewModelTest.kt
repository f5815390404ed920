/*
 * Builds DarViewModel through the same factory the activity uses and drives the guest features:
 * wishlist and bag, promo and demo order, addresses, support and consultation, and stored
 * settings. Each test starts signed out of Firebase, with an emptied DataStore and a fresh view
 * model. awaitState polls uiState while running the main looper until a condition holds, since the
 * view model's work is queued on that looper.
 */
package com.example.ui

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.example.data.darDataStore
import com.example.model.AppLanguage
import com.example.model.BilingualText
import com.example.model.DeliveryAddress
import com.example.model.SavedAddressEntry
import com.example.model.SupportTopic
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The guest's jobs, through the view model as MainActivity builds it (provideFactory = DarViewModelFactory). */
@RunWith(RobolectricTestRunner::class)
class DarViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val sofa = "alula_boucle_sofa"
    private val ivory = "boucle_ivory"
    private val home = DeliveryAddress("Noura Saleh", "0551234567", "Al Olaya", "King Fahd Rd 12", "Gate 2")
    private lateinit var vm: DarViewModel

    @Before
    fun guestWithEmptyDevice() {
        // Signing out and clearing the store make each test a guest with nothing saved. The view
        // model is created after both, so it starts from that state.
        Firebase.auth.signOut()
        runBlocking { app.darDataStore.edit { it.clear() } }
        vm = newViewModel()
    }

    /**
     * The collector lives in viewModelScope, so it runs for the view model's whole life and keeps
     * uiState.value current for awaitState.
     */
    private fun newViewModel(): DarViewModel =
        DarViewModel.provideFactory(app).create(DarViewModel::class.java).also { model ->
            // uiState is shared while subscribed, as the screens do.
            model.viewModelScope.launch { model.uiState.collect {} }
        }

    /**
     * Makes up to 300 rounds of idling the main looper and sleeping 10 ms, at least about three
     * seconds in all, before failing with "state not reached".
     */
    private fun DarViewModel.awaitState(condition: (DarUiState) -> Boolean): DarUiState {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition(uiState.value)) return uiState.value
            Thread.sleep(10)
        }
        throw AssertionError("state not reached")
    }

    @Test
    fun wishlistToggleAndBagQuantity() {
        vm.toggleWishlist(sofa)
        vm.awaitState { sofa in it.wishlistIds }
        vm.toggleWishlist(sofa)
        vm.awaitState { sofa !in it.wishlistIds }

        vm.addToBag(sofa, ivory)
        vm.awaitState { it.totalBagCount == 1 }
        // The quantity call adds 2 to the existing 1, giving 3; the subtotal is 3 × 22,400 =
        // 67,200.
        vm.updateBagQuantity(sofa, ivory, 2)
        val state = vm.awaitState { it.totalBagCount == 3 }
        assertEquals(listOf(3), state.bagItems.map { it.quantity })
        assertEquals(3 * 22_400, state.bagSubtotalSar)
    }

    @Test
    fun promoThenDemoOrderGivesReceiptAndDeviceOrder() {
        vm.addToBag(sofa, ivory)
        vm.awaitState { it.totalBagCount == 1 }
        vm.applyPromoCode("nope")
        // The rejected code appears upper-cased in the English message, as "NOPE".
        assertTrue(vm.awaitState { it.promoError != null }.promoError!!.en.contains("NOPE"))
        vm.applyPromoCode("dar10")
        val priced = vm.awaitState { it.appliedPromo?.code == "DAR10" }
        assertEquals(null, priced.promoError)
        // 10 % of one sofa at 22,400 is 2,240.
        assertEquals(2_240, priced.cartPricing.discountSar)

        // runBlocking waits for the suspending placement, and true means the order was placed.
        assertTrue(runBlocking { vm.placeDemoOrder(home) })
        val done = vm.awaitState { it.orderHistory.isNotEmpty() && it.bagItems.isEmpty() }
        val receipt = done.orderReceipt!!
        assertEquals(receipt.referenceNumber, done.orderHistory.single().referenceNumber)
        assertEquals(priced.cartPricing.totalSar, done.orderHistory.single().pricing.totalSar)
        // Placing the order clears the applied promo as well as the bag.
        assertEquals(null, done.appliedPromo)
    }

    @Test
    fun addressSupportAndConsultation() {
        vm.saveAddressEntry(SavedAddressEntry(label = "Home", address = home.copy(phoneNumber = "123")))
        // A phone number of "123" is refused and surfaces as an Error action state rather than as
        // a saved address.
        vm.awaitState { it.accountActionState is AccountActionState.Error }
        vm.saveAddressEntry(SavedAddressEntry(label = "Home", cityId = "jeddah", address = home, defaultAddress = true))
        val saved = vm.awaitState { it.savedAddresses.isNotEmpty() }.savedAddresses.single()
        assertTrue(saved.id.startsWith("addr_"))
        // Saving a default address in jeddah also makes jeddah the selected city and its address
        // the delivery address.
        assertEquals(home, vm.awaitState { it.selectedCity.id == "jeddah" }.deliveryAddress)

        vm.submitSupportInquiry(SupportTopic.RETURNS_EXCHANGE, "Noura", "0551234567", "DAR-1", "The bench arrived scratched.")
        val ticket = vm.awaitState { it.supportTickets.isNotEmpty() }.supportTickets.single()
        assertTrue(ticket.referenceNumber.startsWith("SUP-"))
        vm.awaitState { it.accountActionState is AccountActionState.Success }

        val city = vm.uiState.value.allCities.first { it.id == "alula" }
        // The padded name is trimmed in the receipt.
        vm.bookConsultation("  Noura  ", city, BilingualText("Majlis", "مجلس"))
        val booking = vm.awaitState { it.consultationReceipt != null }.consultationReceipt!!
        assertEquals(listOf("Noura", "alula"), listOf(booking.clientName, booking.city.id))
        assertTrue(booking.referenceNumber.startsWith("ATELIER-"))
    }

    @Test
    fun languageAndEveningThemeAreStoredAndReadBack() {
        vm.setLanguage(AppLanguage.EN)
        vm.setEveningTheme(true)
        vm.awaitState { it.language == AppLanguage.EN && it.isEveningTheme }

        // A fresh view model reads both back from the device store.
        val again = newViewModel().awaitState { it.language == AppLanguage.EN && it.isEveningTheme }
        // The @Before sign-out still holds for the new view model, so it is still a guest.
        assertFalse(again.isSignedIn)
    }
}
