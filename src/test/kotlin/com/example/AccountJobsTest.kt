/*
 * Drives account-area flows for a guest user through the real MainActivity under Robolectric, on a
 * fixed 411×891 dp screen. The flows cover the account hub links, profile validation, notification
 * settings that survive an activity restart, the saved-address book, support inquiries tied to a
 * placed order, and atelier consultation booking. Every test reaches its screen the way a user
 * would, by tapping tags, so a test depends on the exact tag and text strings the UI exposes. The
 * private helpers wrap common steps: find by tag, click then wait for idle, clear then type, and
 * scroll until a node is shown.
 */
package com.example

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 21-26 as a guest, from MainActivity: account hub, profile, notifications, addresses, support, atelier. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AccountJobsTest {
    /**
     * Launches a fresh MainActivity for each test. Any state that the app persists on the device
     * can still carry over between tests, which is why some tests read the current state before
     * acting.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Searches the unmerged tree so that tags on children inside merged clickable rows can still
     * be found.
     */
    private fun tag(t: String) = compose.onNodeWithTag(t, useUnmergedTree = true)
    /**
     * Waits for idle after the click so that the recomposition and navigation it triggers finish
     * before the next lookup.
     */
    private fun tap(t: String) = tag(t).performClick().also { compose.waitForIdle() }
    /**
     * Clears the field before typing, because typing alone would append to whatever text the field
     * is prefilled with.
     */
    private fun type(t: String, text: String) { tag(t).performTextClearance(); tag(t).performTextInput(text) }
    /**
     * Nodes without a TestTag yield null and so do not match. This matcher is used for tags that
     * end in a generated id, such as address_card_ or support_ticket_SUP-.
     */
    private fun tagStarts(prefix: String) =
        SemanticsMatcher("tag starts with $prefix") { it.config.getOrElseNullable(SemanticsProperties.TestTag) { null }?.startsWith(prefix) == true }
    /**
     * Polls for up to 5 seconds until any node contains the text as a substring, and throws when
     * the time runs out. This covers results that appear only after asynchronous work.
     */
    private fun awaitText(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /** Scrolls the list that holds [t], or else the screen's vertical list, until [t] shows. */
    private fun scrollTo(t: String) = scrollTo(hasTestTag(t))
    /**
     * Prefers the scrollable node that already contains the target in its semantics tree. When no
     * such node exists yet, for example when a lazy list has not composed the item, it falls back
     * to the first vertically scrollable node and scrolls that one until the target is composed.
     */
    private fun scrollTo(target: SemanticsMatcher) {
        val holder = hasScrollToNodeAction() and hasAnyDescendant(target)
        val list = if (compose.onAllNodes(holder, true).fetchSemanticsNodes().isNotEmpty()) holder
            else hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
        compose.onAllNodes(list, useUnmergedTree = true).onFirst().performScrollToNode(target)
    }
    /**
     * Opens the Account tab and then scrolls to the given tag. The tag is not tapped here; callers
     * do that themselves.
     */
    private fun account(t: String) { tap("nav_tab_account"); scrollTo(t) }

    @Test
    fun hubLinksAndPrivacyPolicyIntent() {
        tap("nav_tab_account"); tag("account_name").assertExists()
        // The Saved link leaves the hub, so the next account() call taps the tab again to return
        // before scrolling to the privacy link.
        account("account_link_saved"); tap("account_link_saved"); tag("saved_explore_button").assertExists()
        account("account_link_privacy"); tap("account_link_privacy")
        // Robolectric records started activities instead of launching them. nextStartedActivity
        // returns the intent the privacy link fired, and fails the test with a null if no intent
        // was fired.
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(BuildConfig.DAR_PRIVACY_URL, intent.dataString)
    }

    @Test
    fun profileShortNameRefusedThenSavedAndShown() {
        account("profile_save")
        // A padded one-letter name must be refused. This shows that the surrounding spaces do not
        // count toward the two-character minimum.
        type("profile_name_input", " N "); tap("profile_save")
        tag("account_action_message").assertTextContains("at least 2 characters", substring = true)
        type("profile_name_input", "Noura Saleh"); type("profile_phone_input", "0551234567"); tap("profile_save")
        awaitText("Guest profile updated on this device.")
        // After saving, the hub's name header must show the new name, which proves the save
        // updated the displayed profile as well as the message.
        scrollTo("account_name"); tag("account_name").assertTextEquals("Noura Saleh")
    }

    @Test
    fun notificationTogglesKeptAcrossRestart() {
        account("notify_previews")
        // Reads the switch's current state instead of assuming a default, so the test holds
        // whichever way the stored setting starts.
        val wasOn = tag("notify_previews").fetchSemanticsNode().config[SemanticsProperties.ToggleableState] == ToggleableState.On
        tap("notify_previews")
        // Recreating the activity throws away the composition. The switch can only come back
        // flipped if the choice was persisted.
        compose.activityRule.scenario.recreate()
        account("notify_previews")
        if (wasOn) tag("notify_previews").assertIsOff() else tag("notify_previews").assertIsOn()
    }

    /**
     * The save button sits below the five inputs, so it is scrolled into view before the tap.
     */
    private fun fillAddress(label: String, phone: String) {
        type("address_label_input", label); type("address_recipient_input", "Noura Saleh"); type("address_phone_input", phone)
        type("address_district_input", "Al Olaya"); type("address_street_input", "King Fahd Rd 12")
        scrollTo("save_address_sheet_button"); tap("save_address_sheet_button")
    }
    /**
     * Waits until the presence of a card labelled with the given text equals shown. With shown set
     * to false, the same check waits for the card to disappear.
     */
    private fun awaitCard(label: String, shown: Boolean = true) = compose.waitUntil(5_000) {
        compose.onAllNodes(tagStarts("address_card_") and hasAnyDescendant(hasText(label)), true).fetchSemanticsNodes().isNotEmpty() == shown
    }
    /**
     * Finds a node matching what inside the address card whose descendants include the label. This
     * keeps Edit, Delete and default actions from resolving to another card.
     */
    private fun inCard(label: String, what: SemanticsMatcher) =
        compose.onNode(what and hasAnyAncestor(tagStarts("address_card_") and hasAnyDescendant(hasText(label))), useUnmergedTree = true)

    @Test
    fun savedAddressesAddedEditedSetDefaultDeleted() {
        account("account_link_addresses"); tap("account_link_addresses")
        // The first attempt uses a five-digit phone and must be refused. The test waits for the
        // form's error before retrying with a ten-digit number.
        tap("add_address_button"); fillAddress("Villa", "12345")
        awaitText("Please enter a valid label")
        fillAddress("Villa", "0551234567")
        awaitCard("Villa")
        tap("add_address_button"); fillAddress("Office", "0559876543")
        awaitCard("Office")
        inCard("Office", hasText("Set as Default Address")).performClick()
        // After Office becomes the default, Villa's card must offer "Set as Default Address"
        // again, which shows that only one card holds the default at a time.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Set as Default Address") and hasAnyAncestor(hasAnyDescendant(hasText("Villa")) and tagStarts("address_card_")), true).fetchSemanticsNodes().isNotEmpty() }
        inCard("Office", hasContentDescription("Edit")).performClick()
        // Only the street is retyped; the other fields come prefilled from the card being edited.
        type("address_street_input", "Olaya St 44"); scrollTo("save_address_sheet_button"); tap("save_address_sheet_button")
        awaitText("Olaya St 44")
        inCard("Villa", hasContentDescription("Delete")).performClick()
        awaitCard("Villa", shown = false)
        // Deleting the non-default card leaves Office still marked Default.
        inCard("Office", hasText("Default")).assertExists()
    }

    @Test
    fun supportInquiryRefusedThenRecordedWithOrderPrefilled() {
        // Places a real demo order first (showroom, product, bag, checkout), so that a support
        // inquiry can be linked to an existing order reference.
        tag("showroom_screen").performScrollToNode(tagStarts("product_card_"))
        compose.onAllNodes(tagStarts("product_card_"), useUnmergedTree = true).onFirst().performClick()
        compose.waitForIdle()
        compose.onAllNodes(tagStarts("product_detail_")).onFirst().performScrollToNode(hasTestTag("product_add_to_bag"))
        tap("product_add_to_bag"); tap("product_open_bag")
        // The scroll throws until the bag screen and its checkout button are composed. runCatching
        // turns each failure into a retry until one succeeds.
        compose.waitUntil(5_000) { runCatching { tag("bag_screen").performScrollToNode(hasTestTag("bag_checkout")) }.isSuccess }
        tap("bag_checkout")
        listOf("checkout_name" to "Noura Saleh", "checkout_phone" to "0551234567", "checkout_district" to "Al Olaya", "checkout_street" to "King Fahd Rd 12")
            .forEach { (field, text) -> type(field, text) }
        tag("checkout_screen").performScrollToNode(hasTestTag("checkout_place_order")); tap("checkout_place_order")
        awaitText("Order Reference · ")
        // SemanticsProperties.Text is a list of AnnotatedStrings and the first one is used.
        // substringAfter("· ") drops the label; if the separator were missing, the whole string
        // would be kept.
        val ref = compose.onNodeWithText("Order Reference · ", substring = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text.substringAfter("· ")
        tap("confirmation_view_order_button")
        scrollTo("order_contact_support_button"); tap("order_contact_support_button")
        // Opening support from the order page must prefill the order reference field with the same
        // reference.
        tag("support_order_ref_input").assertTextContains(ref)
        // The four-letter message "Late" is under the minimum, so the first submit must show the
        // 10-character hint.
        type("support_name_input", "Noura Saleh"); type("support_contact_input", "0551234567"); type("support_message_input", "Late")
        scrollTo("support_submit_button"); tap("support_submit_button")
        awaitText("inquiry (min 10 chars)")
        type("support_message_input", "The sofa arrived with a scratched leg.")
        scrollTo("support_submit_button"); tap("support_submit_button")
        awaitText("recorded locally on this device")
        scrollTo(tagStarts("support_ticket_SUP-"))
        // Both the order reference and the message text must appear inside the recorded ticket
        // node, which is located by its SUP- tag prefix.
        listOf(ref, "scratched leg").forEach { compose.onNode(hasText(it, substring = true) and hasAnyAncestor(tagStarts("support_ticket_SUP-")), true).assertExists() }
    }

    @Test
    fun consultationBookedReceiptShownAndClosed() {
        // The first booking is made without a name. The receipt then greets the fallback "Valued
        // Guest", which shows that an empty name is accepted.
        tap("top_bar_atelier"); scrollTo("atelier_book_button")
        tap("atelier_book_button")
        awaitText("Thank you, Valued Guest.")
        compose.onNodeWithText("Close").performClick(); compose.waitForIdle()
        type("atelier_name_input", "Noura Saleh"); tap("atelier_city_jeddah"); tap("atelier_book_button")
        awaitText("Thank you, Noura Saleh.")
        compose.onNodeWithText("ATELIER-", substring = true).assertExists()
        compose.onNodeWithText("in Jeddah", substring = true).assertExists()
        compose.onNodeWithText("Close").performClick(); compose.waitForIdle()
        // Once the second receipt is closed, no text containing an ATELIER- reference may remain
        // on screen.
        compose.onAllNodesWithText("ATELIER-", substring = true).fetchSemanticsNodes().let { assertEquals(0, it.size) }
    }
}
