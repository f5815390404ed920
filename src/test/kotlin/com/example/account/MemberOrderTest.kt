package com.example.account

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.example.MainActivity
import com.example.backend.DarBackendServer
import com.example.data.DarBackend
import com.example.model.BagItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** From the bag tab to a filled-in checkout address. */
private fun AndroidComposeTestRule<*, *>.checkoutFromBag() {
    tap("nav_tab_bag")
    scrollTo("bag_screen", "bag_checkout")
    tap("bag_checkout")
    onNodeWithTag("checkout_name").performTextInput("Hana Saleh")
    onNodeWithTag("checkout_phone").performTextInput("0551234567")
    onNodeWithTag("checkout_district").performTextInput("Al Olaya")
    onNodeWithTag("checkout_street").performTextInput("King Fahd Rd 12")
}

/** A signed-in member's order is placed through the shop backend and shows in their order history; with the backend down the bag is kept and the error shown. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MemberOrderTest {
    @get:Rule(order = 0)
    val host = MemberHost("hana@example.com", cloud = {
        mergeCartItems(listOf(BagItem("alula_boucle_sofa", "boucle_ivory", 1)))
    })

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val backend = DarBackendServer.start()

    @After
    fun backendDown() = backend.stop()

    @Test
    fun memberOrderGoesThroughTheBackend() {
        compose.checkoutFromBag()

        System.setProperty(DarBackendServer.BASE_URL_PROPERTY, DarBackendServer.start().apply { stop() }.url)
        compose.scrollTo("checkout_screen", "checkout_place_order")
        compose.tap("checkout_place_order")
        compose.awaitTag("checkout_error")
        assertEquals(1, host.cloudCount("cart"))

        System.setProperty(DarBackendServer.BASE_URL_PROPERTY, backend.url)
        compose.tap("checkout_place_order")
        compose.awaitTag("confirmation_order_reference")
        val placed = runBlocking { DarBackend.listOrders().getOrThrow() }.single()
        compose.onNodeWithText(placed.referenceNumber, substring = true).assertExists() // the server's reference
        assertEquals(0, host.cloudCount("cart"))

        // The backend recorded it as the member's cloud order: the confirmation opens it, the history lists it.
        compose.tap("confirmation_view_order_button")
        compose.awaitTag("order_tracking_card")
        compose.onNodeWithText(placed.referenceNumber, substring = true).assertExists()
        compose.tap("order_detail_back_button")
        compose.tap("nav_tab_account")
        compose.tap("account_link_orders")
        compose.awaitTag("order_history_card_${placed.referenceNumber}")
    }
}

/**
 * A member whose cloud data is refused: the guest bag the silent sign-in could not merge stays on
 * the device, the backend order placed from it empties it and opens from the confirmation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MemberOrderCloudRefusedTest {
    @get:Rule(order = 0)
    val host = MemberHost("hana@example.com", cloud = { System.setProperty("dar.firestore.denied", "users") }) {
        addToBag("alula_boucle_sofa", "boucle_ivory")
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val backend = DarBackendServer.start()

    @After
    fun backendDown() = backend.stop()

    @Test
    fun deviceBagIsKeptAndItsOrderOpensFromTheConfirmation() {
        compose.checkoutFromBag()
        compose.scrollTo("checkout_screen", "checkout_place_order")
        compose.tap("checkout_place_order")
        compose.awaitTag("confirmation_order_reference")
        val placed = runBlocking { DarBackend.listOrders().getOrThrow() }.single()
        compose.waitUntil(5_000) { runBlocking { host.prefs.preferencesFlow.first().bagItems.isEmpty() } } // the bag it came from

        compose.tap("confirmation_view_order_button")
        compose.awaitTag("order_tracking_card")
        compose.onNodeWithText(placed.referenceNumber, substring = true).assertExists()
    }
}
