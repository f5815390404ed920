/*
 * Checks that MainActivity opens on the showroom, that each bottom tab shows its screen, and that
 * routes such as product detail, AR preview, bag, checkout, confirmation, order tracking, atelier,
 * addresses, orders, support and sign-in each open from their entry points. Each test taps through
 * the real UI and asserts only that a marker tag for the destination exists, so it tests
 * reachability rather than content. The tap helper waits for idle after each click so navigation
 * settles before the next lookup.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app starts on the showroom, the tab bar switches tabs, and each route opens from its entry point. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppNavigationTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Searches the unmerged tree so tags on inner children of merged rows are found.
     */
    private fun tag(t: String) = compose.onNodeWithTag(t, useUnmergedTree = true)
    private fun tap(t: String) = tag(t).performClick().also { compose.waitForIdle() }
    /**
     * Asserts the tag is currently in the semantics tree, without checking whether it is visible
     * on screen.
     */
    private fun shows(t: String) = tag(t).assertExists()
    /**
     * Matches nodes whose TestTag starts with the prefix; untagged nodes never match. This finds
     * cards whose tags end in a product id.
     */
    private fun tagStarts(prefix: String) =
        SemanticsMatcher("tag starts with $prefix") { it.config.getOrElseNullable(SemanticsProperties.TestTag) { null }?.startsWith(prefix) == true }

    @Test
    fun startsOnShowroomAndTabsSwitch() {
        // The first check runs before any input, which proves the showroom is the start
        // destination.
        shows("showroom_screen")
        shows("nav_tab_showroom")
        tap("nav_tab_catalog"); shows("catalog_search_input")
        tap("nav_tab_saved"); shows("saved_explore_button")
        tap("nav_tab_bag"); shows("bag_screen")
        tap("nav_tab_account"); shows("account_screen")
        tap("nav_tab_showroom"); shows("showroom_screen")
    }

    @Test
    fun productArBagCheckoutAndConfirmationOpenInTurn() {
        // The showroom list is scrolled until some product card is composed, because lazy items
        // off screen are not in the tree.
        tag("showroom_screen").performScrollToNode(tagStarts("product_card_"))
        compose.onAllNodes(tagStarts("product_card_"), useUnmergedTree = true).onFirst().performClick()
        compose.waitForIdle()
        compose.onAllNodes(tagStarts("product_detail_")).onFirst().performScrollToNode(hasTestTag("open_ar_preview_button"))
        tap("open_ar_preview_button"); shows("ar_preview_screen")
        // Going back from AR must return to the same product page, where the add-to-bag button is
        // then scrolled into view.
        tap("ar_back")
        compose.onAllNodes(tagStarts("product_detail_")).onFirst().performScrollToNode(hasTestTag("product_add_to_bag"))
        tap("product_add_to_bag")
        tap("product_open_bag"); shows("bag_screen")
        tag("bag_screen").performScrollToNode(hasTestTag("bag_checkout"))
        tap("bag_checkout"); shows("checkout_screen")
        // The form starts from the stored delivery address, so each field is typed afresh.
        listOf("checkout_name" to "Noura Saleh", "checkout_phone" to "0551234567", "checkout_district" to "Al Olaya", "checkout_street" to "King Fahd Rd 12")
            .forEach { (field, text) -> tag(field).performTextClearance(); tag(field).performTextInput(text) }
        tag("checkout_screen").performScrollToNode(hasTestTag("checkout_place_order"))
        tap("checkout_place_order")
        // Placing the order can take time to show the confirmation, so the test polls for its
        // reference tag for up to 5 seconds.
        compose.waitUntil(5_000) { compose.onAllNodesWithTag("confirmation_order_reference").fetchSemanticsNodes().isNotEmpty() }
        tap("confirmation_view_order_button"); shows("order_tracking_card")
    }

    @Test
    fun accountLinksAtelierAndAuthOpen() {
        tap("top_bar_atelier"); shows("atelier_back_button")
        tap("atelier_back_button"); shows("showroom_screen")
        tap("nav_tab_account")
        // Each back button must return to the account screen, because the next link is tapped from
        // there.
        tap("account_link_addresses"); shows("addresses_back_button"); tap("addresses_back_button")
        tap("account_link_orders"); shows("orders_back_button"); tap("orders_back_button")
        // Support and sign-in sit further down the account screen, so they are scrolled into view
        // before tapping.
        tag("account_screen").performScrollToNode(hasTestTag("account_link_support"))
        tap("account_link_support"); shows("support_back_button"); tap("support_back_button")
        tag("account_screen").performScrollToNode(hasTestTag("account_sign_in"))
        tap("account_sign_in"); shows("google_sign_in_button")
    }
}
