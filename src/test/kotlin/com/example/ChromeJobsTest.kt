/*
 * Drives MainActivity under Robolectric through the app's outer layer: first launch on a wide
 * screen, tab switching with the bag and saved badges, picking a delivery city, switching language
 * and switching the evening theme. Small helpers find tags on the unmerged tree, wait for idle
 * after each click, and poll for up to five seconds. Checks look at three things: the screen, the
 * DarViewModel held by the activity, and the preferences stored by DarPreferencesRepository. The
 * stored preferences outlive a single test, so the @Before step first waits for the view model to
 * agree with the store, then returns the app to English.
 */
package com.example

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import com.example.data.DarPreferencesRepository
import com.example.model.AppLanguage
import com.example.ui.DarViewModel
import com.example.ui.designsystem.DarTab
import com.example.ui.designsystem.formatSar
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 1-5 from MainActivity: start, tabs and badges, delivery city, language, evening theme. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ChromeJobsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val cushions = "sage_linen_cushion_set" // under the free-delivery threshold

    /**
     * Unmerged tree, so tags on children inside merged clickable nodes are still found.
     */
    private fun node(t: String) = compose.onNodeWithTag(t, useUnmergedTree = true)
    /**
     * Waiting for idle after each click lets the next lookup see the recomposed screen.
     */
    private fun tap(t: String) = node(t).performClick().also { compose.waitForIdle() }
    /**
     * Lets Compose settle before each check and retries for up to 5000 ms; waitUntil throws if the
     * check never holds, which fails the test.
     */
    private fun until(check: () -> Boolean) = compose.waitUntil(5_000) { compose.waitForIdle(); check() }
    private fun has(t: String) = has(hasTestTag(t))
    /**
     * Counts matches instead of asserting, so it returns false rather than failing when no node
     * has the tag.
     */
    private fun has(m: SemanticsMatcher) = compose.onAllNodes(m, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    /**
     * Blocks until the store gives its current preferences once, so a test can check what was
     * persisted rather than what is on screen.
     */
    private fun stored() = runBlocking { DarPreferencesRepository(compose.activity).preferencesFlow.first() }
    /**
     * ViewModelProvider returns the instance already held by the activity's ViewModelStore if
     * there is one, so this reads the same state the activity uses.
     */
    private fun vm() = ViewModelProvider(compose.activity)[DarViewModel::class.java]

    /** Opens a piece as a shopper does: catalog tab, type its name, tap its card. */
    private fun openProduct(id: String) {
        tap("nav_tab_catalog")
        // The search field may have scrolled out of composition, so the first scrollable container
        // is scrolled to it before the field is cleared.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasTestTag("catalog_search_input"))
        node("catalog_search_input").performTextClearance()
        // Looks up the product's English title in the view model; !! fails the test if the id is
        // unknown. Typing the English title relies on @Before having switched to English.
        node("catalog_search_input").performTextInput(vm().uiState.value.findPiece(id)!!.title.en)
        // Scrolls the filtered results until the card is composed, so the tap can reach it.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasTestTag("product_card_$id"))
        tap("product_card_$id")
    }

    @Before
    fun inEnglish() { // what an earlier test stored stays in the store
        // Waits until the view model has loaded the stored language, so the check below acts on
        // the real state rather than a default.
        until { vm().uiState.value.language == stored().language }
        // One tap on the toggle turns Arabic into English; if the app is already in English,
        // nothing is done.
        if (vm().uiState.value.language == AppLanguage.AR) tap("top_bar_language")
    }

    /**
     * This qualifier replaces the class's phone size with a 1000dp-wide screen, so the layout with
     * the navigation rail is the one tested.
     */
    @Test
    @Config(qualifiers = "w1000dp-h700dp-xhdpi")
    fun j01_startBootstrapsFirebaseAndShowsShowroomWithBarsAndRail() {
        // Firebase must already be set up at launch, with the project id taken from the app's
        // string resource.
        assertEquals(compose.activity.getString(R.string.project_id), FirebaseApp.getInstance().options.projectId)
        node("showroom_screen").assertExists()
        node("top_bar_city").assertExists()
        node("rail_tab_showroom").assertExists()
        node("nav_tab_showroom").assertDoesNotExist() // the wide screen has the rail, not the bottom bar
    }

    @Test
    fun j02_tabsSwitchAndBadgesCountBagAndSaved() {
        tap("nav_tab_catalog"); node("catalog_search_input").assertExists()
        tap("nav_tab_catalog"); node("catalog_search_input").assertExists() // tapping the open tab again keeps it
        tap("nav_tab_saved"); compose.onNodeWithText("Saved Sanctuary").assertExists()
        tap("nav_tab_bag"); node("bag_screen").assertExists()
        tap("nav_tab_account"); node("account_screen").assertExists()
        tap("nav_tab_showroom"); node("showroom_screen").assertExists()

        // The stored bag may hold items from earlier tests, so the test expects one more than this
        // baseline rather than a fixed count.
        val bagBefore = vm().uiState.value.totalBagCount
        openProduct(cushions)
        tap("detail_wishlist_button")
        tap("product_add_to_bag")
        tap("detail_back_button")
        // Saving the piece makes the dot on the saved tab appear; the test polls because the badge
        // updates after returning from the detail screen.
        until { has("nav_saved_dot") }
        // Both the bottom bar and the top bar must show the same count, for example 3 when the bag
        // held 2.
        compose.onNode(hasTestTag("nav_tab_bag") and hasText("${bagBefore + 1}")).assertExists()
        compose.onNode(hasTestTag("top_bar_bag") and hasText("${bagBefore + 1}")).assertExists()
        openProduct(cushions)
        tap("detail_wishlist_button") // unsaved again: the dot goes
        tap("detail_back_button")
        until { !has("nav_saved_dot") }
    }

    @Test
    fun j03_deliveryCityPickedInTopBarAndBagIsStoredAndTheFeeFollows() {
        openProduct(cushions)
        // Adds the cushions, then goes to the bag, where the delivery fee is shown.
        tap("product_add_to_bag"); tap("product_open_bag")
        // Opens the city menu in the top bar, then picks Jeddah from it.
        tap("top_bar_city"); tap("top_bar_city_jeddah")
        until { has(hasTestTag("top_bar_city") and hasText("Jeddah")) }
        val bag = node("bag_screen")
        bag.performScrollToNode(hasTestTag("pricing_delivery"))
        // With Jeddah selected, the delivery row must show 450 formatted in English; the test
        // polls because pricing recomposes after the city changes.
        until { has(hasTestTag("pricing_delivery") and hasAnyDescendant(hasText(formatSar(450, AppLanguage.EN)))) }
        // The choice must also reach the preference store, not only the screen.
        until { stored().selectedCityId == "jeddah" }

        // Adding the Tab role separates the bag's city pill from any other node whose text is
        // Riyadh.
        val riyadhPill = hasText("Riyadh") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        bag.performScrollToNode(riyadhPill) // the bag's own city pills
        compose.onNode(riyadhPill).performClick()
        // A city picked in the bag must also show in the top bar, so both places share one
        // selection.
        until { has(hasTestTag("top_bar_city") and hasText("Riyadh")) }
        bag.performScrollToNode(hasTestTag("pricing_delivery"))
        // Back in Riyadh, the fee must become 350 formatted in English.
        until { has(hasTestTag("pricing_delivery") and hasAnyDescendant(hasText(formatSar(350, AppLanguage.EN)))) }
        until { stored().selectedCityId == "riyadh" }
    }

    @Test
    fun j04_languageToggleIsStoredAndArabicLaysOutRightToLeft() {
        tap("top_bar_language")
        // The new language is persisted before the layout is checked.
        until { stored().language == AppLanguage.AR }
        // In Arabic the toggle offers the other language, so it reads EN.
        until { compose.onAllNodes(hasTestTag("top_bar_language") and hasText("EN")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(DarTab.SHOWROOM.label.ar).assertExists()
        // Left edges in root coordinates: right to left, the first tab sits further right than the
        // last, so its left edge is larger.
        val first = node("nav_tab_showroom").fetchSemanticsNode().boundsInRoot.left
        val last = node("nav_tab_account").fetchSemanticsNode().boundsInRoot.left
        assertTrue("Arabic puts the first tab on the right", first > last)

        tap("top_bar_language")
        until { stored().language == AppLanguage.EN }
        // After switching back to English the order flips again, with the first tab's left edge
        // smaller than the last tab's.
        assertTrue(node("nav_tab_showroom").fetchSemanticsNode().boundsInRoot.left < node("nav_tab_account").fetchSemanticsNode().boundsInRoot.left)
    }

    @Test
    fun j05_eveningThemeSwitchIsStoredAndTheBarsFollow() {
        val window = compose.activity.window
        // Reads whether the status bar uses dark icons for a light background; the evening theme
        // should turn this false.
        fun lightBars() = WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars
        // The evening theme switch is reached from the atelier entry in the top bar.
        tap("top_bar_atelier")
        // A stored evening theme from an earlier run is switched off first, so the next tap always
        // turns it on.
        if (vm().uiState.value.isEveningTheme) tap("evening_theme_switch")
        tap("evening_theme_switch")
        until { stored().isEveningTheme }
        node("evening_theme_switch").assertIsOn()
        // The evening palette makes the status bar icons light, so this flag turns false.
        until { !lightBars() }

        tap("evening_theme_switch") // and back to the day palette
        until { !stored().isEveningTheme }
        node("evening_theme_switch").assertIsOff()
        until { lightBars() }
    }
}
