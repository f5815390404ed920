/*
 * Holds UI tests for the guest bag and order flows on MainActivity, built on a shared base class
 * of resilient helpers. Most helpers wait up to 10 seconds for a node to appear or vanish, and tap
 * scrolls whichever vertical list contains the target before clicking. Bag tests follow a fixed
 * order: empty the bag first, add pieces from product pages, then check line tags, quantities and
 * pricing rows by their text. Order tests use placeOrder to run a full single-piece checkout and
 * then read the generated reference from the confirmation. Prices asserted here depend on catalog
 * prices, noted on the piece id fields, and on the delivery and promo rules of the app.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A guest shopper's taps, shared by the bag jobs (13-16) and the order jobs (17-20). */
abstract class ShopperTest {
    /**
     * Declared in the base class, so each subclass test gets its own fresh MainActivity through
     * the inherited rule.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    protected val sage = "sage_linen_cushion_set" // SAR 1,850; Muted Sage Linen, Terracotta Mohair, Warm Ivory Bouclé
    protected val tray = "sand_travertine_tray" // SAR 1,950

    protected fun tagStarts(prefix: String) =
        SemanticsMatcher("tag starts with $prefix") { it.config.getOrElseNullable(SemanticsProperties.TestTag) { null }?.startsWith(prefix) == true }
    /**
     * Matches any node that can scroll to a child and has a vertical scroll range, which excludes
     * horizontal rows such as chip strips.
     */
    private val verticalList = hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

    protected fun node(m: SemanticsMatcher) = compose.onNode(m, useUnmergedTree = true)
    protected fun count(m: SemanticsMatcher) = compose.onAllNodes(m, useUnmergedTree = true).fetchSemanticsNodes().size
    protected fun tag(t: String) = node(hasTestTag(t))
    /**
     * Polls for up to 10 seconds and throws if the node never appears, so calls to shows double as
     * assertions.
     */
    protected fun shows(m: SemanticsMatcher) = compose.waitUntil(10_000) { count(m) > 0 }
    protected fun shows(t: String) = shows(hasTestTag(t))
    protected fun showsText(s: String) = shows(hasText(s, substring = true))
    /**
     * The mirror of shows: waits for the count to reach zero, which confirms something was
     * removed.
     */
    protected fun gone(m: SemanticsMatcher) = compose.waitUntil(10_000) { count(m) == 0 }
    protected fun gone(t: String) = gone(hasTestTag(t))
    /**
     * performScrollTo throws when the node has no scrollable ancestor; that failure is ignored so
     * the click still happens.
     */
    protected fun click(n: SemanticsNodeInteraction) {
        runCatching { n.performScrollTo() }
        n.performClick(); compose.waitForIdle()
    }
    /** Scrolls whichever list holds the tag to it, then clicks it. */
    protected fun tap(t: String) = tap(hasTestTag(t))
    /**
     * Tries each vertical list in turn; lists that do not contain the matcher throw and are
     * skipped, and the loop stops at the first successful scroll. If no list holds it, shows still
     * waits for the node before the first match is clicked.
     */
    protected fun tap(m: SemanticsMatcher) {
        compose.waitForIdle()
        val lists = compose.onAllNodes(verticalList)
        for (i in 0 until lists.fetchSemanticsNodes().size) if (runCatching { lists[i].performScrollToNode(m) }.isSuccess) break
        shows(m)
        click(compose.onAllNodes(m, useUnmergedTree = true).onFirst())
    }
    protected fun type(t: String, text: String) = tag(t).run { performTextClearance(); performTextInput(text) }
    /**
     * Reads the first text-bearing descendant of the tagged node. joinToString joins its text
     * parts with ", " when a node holds more than one.
     */
    protected fun textOf(t: String) = compose.onAllNodes(hasAnyAncestor(hasTestTag(t)) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .onFirst().fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()
    /**
     * Requires the exact value text inside the given pricing row, so a value that only appears
     * elsewhere on screen does not satisfy it.
     */
    protected fun price(line: String, value: String) = shows(hasText(value) and hasAnyAncestor(hasTestTag(line)))
    /**
     * Only sage maps to SAR 1,850; every other id is checked against SAR 3,650, the chair's unit
     * price.
     */
    protected fun quantity(piece: String, n: Int) = showsText("${if (piece == sage) "SAR 1,850" else "SAR 3,650"} × $n")

    /** Adds the piece from its page (in the finish named, else the first) and opens the bag. */
    protected fun addFromProduct(id: String, finish: String? = null) {
        tap("nav_tab_catalog")
        tap("product_card_$id")
        shows("product_detail_$id")
        tag("product_detail_$id").performScrollToNode(hasTestTag("product_add_to_bag"))
        // The finish is clicked before add-to-bag, and only when one is named. Otherwise the
        // page's default finish is added.
        finish?.let { click(compose.onNode(hasText(it) and hasClickAction() and hasAnyAncestor(hasTestTag("product_detail_$id")))) }
        tap("product_add_to_bag")
        tap("product_open_bag")
        // Bag line tags are the piece id followed by a finish suffix, so the check only matches
        // the prefix.
        shows(tagStarts("bag_item_$id"))
    }

    /** Empties the bag (and the applied promo) through its own buttons. */
    protected fun emptyBag() {
        tap("nav_tab_bag")
        // The applied promo is removed first. Its button shares the bag_remove_ prefix, and the
        // line pattern below excludes it.
        if (count(hasTestTag("bag_remove_promo")) > 0) { tap("bag_remove_promo"); gone("bag_remove_promo") }
        val line = tagStarts("bag_remove_") and !hasTestTag("bag_remove_promo")
        // Removes one line at a time and waits until the count drops before the next click, so the
        // same vanishing node is never clicked twice.
        while (count(line) > 0) {
            val before = count(line)
            click(compose.onAllNodes(line, useUnmergedTree = true).onFirst())
            compose.waitUntil(10_000) { count(line) < before }
        }
        shows("bag_empty")
    }

    protected fun checkoutWith(name: String, phone: String) {
        tap("bag_checkout")
        shows("checkout_screen")
        listOf("checkout_name" to name, "checkout_phone" to phone, "checkout_district" to "Al Olaya", "checkout_street" to "King Fahd Rd 12")
            .forEach { (field, text) -> type(field, text) }
    }

    /** Places a demo order of one piece and returns its reference from the confirmation. */
    protected fun placeOrder(id: String): String {
        emptyBag()
        addFromProduct(id)
        checkoutWith("Noura Saleh", "0551234567")
        tap("checkout_place_order")
        shows("confirmation_order_reference")
        return textOf("confirmation_order_reference").substringAfter("· ")
    }

    /**
     * The top edge of the node, measured from the root. A smaller value means the node sits higher
     * on the screen.
     */
    protected fun top(tag: String) = tag(tag).fetchSemanticsNode().boundsInRoot.top
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class BagJobsTest : ShopperTest() {
    /**
     * Its first finish is the suffix expected on its bag line tag in job13.
     */
    private val chair = "olaya_dining_chair" // SAR 3,650, first finish deep_forest_linen

    @Test
    fun job13_addToBagFromProductPageWithFinishAndFromSavedList() {
        emptyBag()
        addFromProduct(sage, "Terracotta Mohair")
        // The bag line tag carries the finish id, which is a different string from the finish name
        // clicked on the product page.
        shows("bag_item_${sage}_terracotta_velvet")
        // Saved, added once from its page, then moved from the saved list: one line of two.
        tap("nav_tab_catalog"); tap("wishlist_toggle_$chair")
        addFromProduct(chair)
        tap("nav_tab_saved")
        tap(hasText("Move to Bag") and hasAnyAncestor(hasTestTag("saved_card_$chair")))
        // The saved piece was already in the bag once, so moving it from the saved list must raise
        // that line to two rather than add a second line.
        quantity(chair, 2)
        assertEquals(1, count(hasTestTag("bag_item_${chair}_deep_forest_linen")))
    }

    @Test
    fun job14_bagLinesQuantityRemoveChangeFinishAndSaveForLater() {
        emptyBag()
        addFromProduct(sage)
        tap("bag_dec_$sage") // down from 1 removes the line
        shows("bag_empty")
        addFromProduct(sage)
        // Each increment is checked before the next. After reaching 20, the increment button must
        // be disabled, which makes 20 the cap.
        for (n in 2..20) { tap("bag_inc_$sage"); quantity(sage, n) }
        tag("bag_inc_$sage").assertIsNotEnabled()
        tap("bag_dec_$sage"); quantity(sage, 19)
        // A second line in another finish, changed back to the first finish, merges (19 + 1).
        addFromProduct(sage, "Terracotta Mohair")
        // The variant selector is taken from inside the Terracotta line, because the sage piece
        // has a selector on every one of its lines.
        click(node(hasTestTag("bag_variant_selector_$sage") and hasAnyAncestor(hasTestTag("bag_item_${sage}_terracotta_velvet"))))
        // The finish options open in a popup, so the match is limited to popup descendants to
        // avoid the same name elsewhere on screen.
        click(compose.onNode(hasText("Muted Sage Linen") and hasAnyAncestor(isPopup())))
        gone("bag_item_${sage}_terracotta_velvet")
        quantity(sage, 20)
        // Save for later takes the whole line out of the bag and puts the piece in the saved list.
        tap("bag_save_later_$sage")
        shows("bag_empty")
        tap("nav_tab_saved"); shows("saved_card_$sage")
        addFromProduct(tray)
        tap("bag_remove_$tray")
        shows("bag_empty")
    }

    @Test
    fun job15_promoCodes() {
        emptyBag()
        addFromProduct(sage)
        // Applying with an empty input shows a prompt, not an unknown-code error.
        tap("bag_apply_promo")
        showsText("Enter a privilege code.")
        type("bag_promo_input", "welcome"); tap("bag_apply_promo")
        // The rejected code is echoed in upper case, which shows the input is normalized before
        // lookup.
        showsText("Code \"WELCOME\" not recognized. Try DAR10 or RIYADH500.")
        type("bag_promo_input", "riyadh500") // typing clears the error
        gone("bag_promo_error")
        tap("bag_apply_promo")
        // The code is recognized, but a 1,850 subtotal is under its 3,000 minimum, so it is
        // refused.
        showsText("Requires minimum order of SAR 3,000.")
        // The surrounding spaces and lower case are accepted. The discount of 185 is 10% of the
        // 1,850 subtotal.
        type("bag_promo_input", " dar10 ")
        tap("bag_apply_promo")
        shows(hasText("DAR10 ·", substring = true) and hasTestTag("bag_applied_promo"))
        price("pricing_discount", "−SAR 185")
        gone("bag_promo_error")
        tap("bag_remove_promo")
        shows("bag_promo_input")
        // Removing the promo restores the input field and drops the discount row entirely.
        gone("pricing_discount")
    }

    @Test
    fun job16_pricingOnBagAndCheckout() {
        emptyBag()
        addFromProduct(sage)
        fun city(name: String) = click(compose.onNode(hasText(name) and hasClickAction() and hasAnyAncestor(hasTestTag("bag_screen"))))
        city("Riyadh")
        // Riyadh: 1,850 plus 350 delivery gives a 2,200 total. The VAT of 287 matches 15/115 of
        // 2,200 (286.96), so the total already includes VAT.
        price("pricing_subtotal", "SAR 1,850"); price("pricing_delivery", "SAR 350")
        price("pricing_vat", "SAR 287"); price("pricing_total", "SAR 2,200")
        city("Jeddah")
        // Jeddah raises delivery to 450: 1,850 + 450 = 2,300, and 15/115 of 2,300 is exactly 300.
        price("pricing_delivery", "SAR 450"); price("pricing_vat", "SAR 300"); price("pricing_total", "SAR 2,300")
        addFromProduct("diriyah_wool_rug") // 1,850 + 11,800 is over the 10,000 threshold
        // Delivery becomes free, so the total equals the 13,650 subtotal, and 15/115 of 13,650
        // (1,780.4) rounds to 1,780.
        price("pricing_delivery", "Free"); price("pricing_vat", "SAR 1,780"); price("pricing_total", "SAR 13,650")
        tap("bag_checkout")
        shows("checkout_screen")
        // Checkout must show the same four figures as the bag for the same contents.
        price("pricing_subtotal", "SAR 13,650"); price("pricing_delivery", "Free")
        price("pricing_vat", "SAR 1,780"); price("pricing_total", "SAR 13,650")
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class OrderJobsTest : ShopperTest() {
    @Test
    fun job17_checkoutValidatesAddressAppliesSavedAddressAndPlacesOrder() {
        tap("nav_tab_account"); tap("account_link_addresses")
        tap("add_address_button")
        // Each field is tapped to focus it before typing. The saved address created here is picked
        // again at checkout.
        listOf("address_label_input" to "Villa", "address_recipient_input" to "Huda Al Saud", "address_phone_input" to "0559876543",
            "address_district_input" to "Al Malqa", "address_street_input" to "Anas Bin Malik St 7").forEach { (f, v) -> tap(f); type(f, v) }
        tap("save_address_sheet_button")
        gone("save_address_sheet_button"); showsText("Villa")
        tap("addresses_back_button")
        emptyBag()
        addFromProduct(tray)
        // A five-digit phone makes the address invalid, so placing the order is refused with an
        // address error.
        checkoutWith("Huda", "12345")
        tap("checkout_place_order")
        shows("checkout_address_error")
        // Picking the saved address must clear the error and refill the form. The phone field's
        // EditableText is checked to confirm this.
        tap(tagStarts("checkout_saved_addr_"))
        gone("checkout_address_error")
        assertEquals("0559876543", tag("checkout_phone").fetchSemanticsNode().config[SemanticsProperties.EditableText].text)
        click(compose.onNode(hasText("Morning · 9:00 AM – 1:00 PM") and hasClickAction()))
        tap("checkout_payment_DEMO_CARD")
        // The tray's 1,950 plus a 350 delivery fee gives the 2,300 total that the confirmation
        // must repeat.
        price("pricing_total", "SAR 2,300")
        tap("checkout_place_order")
        shows("confirmation_order_reference")
        showsText("Huda Al Saud · 0559876543")
        showsText("Morning · 9:00 AM – 1:00 PM")
        showsText("Demo Credit Card ···· 9144")
        price("pricing_total", "SAR 2,300")
    }

    @Test
    fun job18_confirmationViewOrderContinueAndClose() {
        // A new order is placed before each confirmation button, because every button leaves the
        // confirmation screen.
        placeOrder(tray)
        tap("confirmation_view_order_button"); shows("order_tracking_card")
        tap("order_detail_back_button")
        placeOrder(tray)
        tap("confirmation_continue_button"); shows("showroom_screen")
        placeOrder(tray)
        // Done must leave the shopper on an empty bag, which shows the ordered piece was cleared
        // from it.
        tap("confirmation_done_button"); shows("bag_empty")
    }

    @Test
    fun job19_orderHistoryNewestFirst() {
        val lamp = placeOrder("najd_brass_table_lamp"); tap("confirmation_done_button")
        val vessels = placeOrder("diriyah_ceramic_vessel"); tap("confirmation_done_button")
        tap("nav_tab_account"); tap("account_link_orders")
        shows(hasText(vessels) and hasAnyAncestor(hasTestTag("order_history_card_$vessels")))
        shows(hasText("Order Recorded (Demo)") and hasAnyAncestor(hasTestTag("order_history_card_$vessels")))
        // The vessel order was placed second, so its history card must sit above the lamp order's
        // card.
        assertTrue(top("order_history_card_$vessels") < top("order_history_card_$lamp"))
        tap("order_history_card_$vessels")
        shows("order_tracking_card")
    }

    @Test
    fun job20_orderDetailMilestonePreviewAndContactSupport() {
        val ref = placeOrder("alula_bedroom_bench")
        tap("confirmation_view_order_button")
        // Each preview tap advances one stage, and the button label names the stage after the new
        // one.
        for (next in listOf("White-Glove Dispatch Prepared", "Delivered & Placed (Demo)")) {
            tap("advance_milestone_preview_button"); showsText("Preview Next Stage (Demo): $next")
        }
        tap("advance_milestone_preview_button")
        gone("advance_milestone_preview_button") // the last stage has no next one
        tap("order_contact_support_button")
        // The support form opened from the order must be prefilled with that order's reference.
        shows(hasTestTag("support_order_ref_input") and hasText(ref))
    }
}
