/*
 * Seeds a guest device with a bag item, a saved piece, an address, an order and a support ticket,
 * then tries Google sign-in from the auth page twice. The first try sets the account property to
 * cancel and expects the cancelled banner. The second uses a named account. Sign-in counts as
 * finished once the local order history is empty. At that point each of the five cloud collections
 * must hold exactly one document. After the activity is recreated, the counts must be unchanged,
 * and the name, order and email must come from the signed-in member.
 */
package com.example.account

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import com.example.MainActivity
import com.example.data.order
import com.example.data.savedAddress
import com.example.data.ticket
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 27: Google sign-in from the auth page; the guest's device data goes to the member's cloud data once. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class GoogleSignInTest {
    /**
     * No member is passed, so before the activity starts MemberHost only clears the device, signs
     * out and applies this device block.
     */
    @get:Rule(order = 0)
    val host = MemberHost {
        addToBag("alula_boucle_sofa", "boucle_ivory")
        toggleWishlist("alula_boucle_sofa")
        saveLocalAddress(savedAddress("a1"))
        recordLocalOrder(order("DAR_G1"))
        recordLocalSupportTicket(ticket("T_G1"))
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun signInFromAuthPageMergesGuestDataOnce() {
        compose.tap("nav_tab_account")
        compose.scrollTo("account_screen", "account_sign_in")
        compose.tap("account_sign_in")
        // The property is set before the tap, so this first try is cancelled.
        System.setProperty("dar.google.account", "cancel")
        compose.tap("google_sign_in_button")
        compose.awaitTag("auth_cancelled_banner")

        System.setProperty("dar.google.account", "layla@example.com")
        System.setProperty("dar.google.name", "Layla Haddad")
        compose.tap("google_sign_in_button")
        // An empty local order history is the sign that the guest's order has moved to the cloud.
        compose.waitUntil(5_000) { runBlocking { host.prefs.preferencesFlow.first().localOrderHistory.isEmpty() } }
        // Checks one document in each collection, one per item seeded on the device.
        val cloud = listOf("addresses", "orders", "supportTickets", "cart", "wishlist").map(host::cloudCount)
        assertEquals(listOf(1, 1, 1, 1, 1), cloud)

        // A restart restores the session silently and merges nothing twice; the screens show the cloud data.
        compose.activityRule.scenario.recreate()
        // The test expects the auth page to still be open after the restart, and leaves it for the
        // account screen.
        compose.tap("auth_back_button")
        compose.onNodeWithTag("account_name", useUnmergedTree = true).assertTextEquals("Layla Haddad")
        compose.tap("account_link_orders")
        compose.onNodeWithTag("order_history_card_DAR-G1").assertExists() // the merged order, read back from the cloud
        // Counts equal to those before the restart show that the guest data was not merged a
        // second time.
        assertEquals(cloud, listOf("addresses", "orders", "supportTickets", "cart", "wishlist").map(host::cloudCount))
        assertEquals("layla@example.com", Firebase.auth.currentUser?.email)
    }
}
