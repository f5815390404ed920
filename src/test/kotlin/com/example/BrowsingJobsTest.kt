/*
 * Runs the browsing flows on MainActivity (showroom entry points, live search with stored recents,
 * the filter sheet and chips, sorting, the product page, the wishlist heart and the saved list)
 * and checks them against the app's own state. Expected values come from the live DarViewModel
 * state and from the stored preferences, not from fixed data, so the tests follow the catalog.
 * state() reads the activity's view model, and stored() reads what the preferences repository has
 * persisted. Persisted checks poll through until(), because writes complete asynchronously.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.lifecycle.ViewModelProvider
import com.example.data.DarPreferencesRepository
import com.example.domain.CatalogQueryEngine
import com.example.model.CatalogSort
import com.example.model.DimensionScale
import com.example.model.MaterialType
import com.example.model.RoomCategory
import com.example.ui.DarViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 6-12 from MainActivity: showroom, search, filters, sort, product page, save, saved list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class BrowsingJobsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun node(t: String) = compose.onNodeWithTag(t, useUnmergedTree = true)
    private fun tap(t: String) = node(t).performClick().also { compose.waitForIdle() }
    /**
     * Each poll first lets Compose settle, because the condition reads view-model or stored state
     * rather than nodes. The wait times out after 5 seconds.
     */
    private fun until(check: () -> Boolean) = compose.waitUntil(5_000) { compose.waitForIdle(); check() }
    private fun has(m: SemanticsMatcher) = compose.onAllNodes(m, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    private fun has(t: String) = has(hasTestTag(t))
    /**
     * Builds a new repository on the activity context and blocks for its first emission, which
     * reads what has been persisted rather than the in-memory UI state.
     */
    private fun stored() = runBlocking { DarPreferencesRepository(compose.activity).preferencesFlow.first() }
    /**
     * ViewModelProvider on the activity returns the view model already held in its store, so this
     * is the same state the screens render.
     */
    private fun state() = ViewModelProvider(compose.activity)[DarViewModel::class.java].uiState.value
    /**
     * Takes the first scrollable node in the tree as the screen's main list.
     */
    private fun list() = compose.onAllNodes(hasScrollToNodeAction()).onFirst()
    private fun scrollTap(t: String) { list().performScrollToNode(hasTestTag(t)); tap(t) }
    private fun tagStarts(prefix: String) =
        SemanticsMatcher("tag starts with $prefix") { it.config.getOrElseNullable(SemanticsProperties.TestTag) { null }?.startsWith(prefix) == true }
    /**
     * Excludes product_card_cta_ tags, which share the card prefix but are not product cards.
     */
    private fun firstCardId() = compose.onAllNodes(tagStarts("product_card_") and !tagStarts("product_card_cta_"), useUnmergedTree = true)
        .fetchSemanticsNodes().first().config[SemanticsProperties.TestTag].removePrefix("product_card_")
    /**
     * Scrolling throws if no "N matching pieces" text exists, so this call acts as an assertion on
     * the result count.
     */
    private fun matching(n: Int) = list().performScrollToNode(hasText("$n matching pieces"))

    /**
     * Without submit, the typed text still filters the list live. Submitting with the IME action
     * is what records the search.
     */
    private fun search(text: String, submit: Boolean = true) {
        list().performScrollToNode(hasTestTag("catalog_search_input"))
        node("catalog_search_input").performTextClearance()
        node("catalog_search_input").performTextInput(text)
        if (submit) node("catalog_search_input").performImeAction()
        compose.waitForIdle()
    }

    /** Opens a piece as a shopper does: catalog tab, type its name, tap its card. */
    private fun openProduct(id: String) {
        tap("nav_tab_catalog")
        // Searching by the piece's title narrows the list so its card can be reached. findPiece!!
        // throws for an unknown id.
        search(state().findPiece(id)!!.title.en, submit = false)
        scrollTap("product_card_$id")
    }

    @Test
    fun j06_showroomEntryPointsOpenTheFilteredCatalogAndProducts() {
        compose.onNodeWithText("Architectural furniture from Riyadh").assertExists()
        val pieces = state().allPieces
        val material = state().signatureMaterials.first()
        scrollTap("material_${material.id}")
        node("active_filter_${material.name.en}").assertExists()
        // The expected count is the number of pieces with a finish whose id equals the material's
        // id.
        matching(pieces.count { p -> p.finishes.any { it.id == material.id } })

        tap("nav_tab_showroom")
        scrollTap("category_shortcut_BEDROOM") // clears the material first: only the room filters now
        node("active_filter_${material.name.en}").assertDoesNotExist()
        node("catalog_category_pill_BEDROOM").assertIsSelected()
        matching(pieces.count { it.category == RoomCategory.BEDROOM })

        tap("nav_tab_showroom")
        val collection = state().allCollections.first()
        scrollTap("collection_card_${collection.id}")
        // A collection card opens the product page of that collection's featured piece.
        node("product_detail_${collection.featuredPieceId}").assertExists()
        tap("detail_back_button")
        val newPiece = pieces.first { it.isNewArrival }
        scrollTap("product_card_${newPiece.id}")
        node("product_detail_${newPiece.id}").assertExists()
    }

    @Test
    fun j07_searchFiltersLiveAndKeepsEightRecentSearches() {
        tap("nav_tab_catalog")
        search("travertine", submit = false)
        val hits = state().filteredPieces
        // The query must narrow the list to a non-empty, strict subset before it is submitted.
        assertTrue(hits.isNotEmpty() && hits.size < state().allPieces.size)
        node("catalog_search_input").performImeAction()
        matching(hits.size)
        until { stored().recentSearches.firstOrNull() == "travertine" }

        search("   ") // a blank search is not kept
        (1..9).forEach { search("  sofa $it ") }
        // Nine padded searches keep only the eight newest, trimmed and ordered newest first: sofa
        // 9 down to sofa 2.
        until { stored().recentSearches == (9 downTo 2).map { "sofa $it" } } // trimmed, newest first, 8 kept
        search(""); node("catalog_search_input").performClick()
        // The Remove icon is matched inside the chip whose tag ends with the query, so only sofa 5
        // is removed.
        compose.onNode(hasContentDescription("Remove") and hasAnyAncestor(hasTestTag("recent_search_chip_sofa 5")), useUnmergedTree = true).performClick()
        until { "sofa 5" !in stored().recentSearches && !has("recent_search_chip_sofa 5") }
        scrollTap("clear_recent_searches_button")
        until { stored().recentSearches.isEmpty() && !has("recent_search_chip_sofa 9") }

        // Tapping a suggestion sets the query and stores it as the only recent search, because the
        // list was just cleared.
        scrollTap("search_suggestion_Roman Travertine")
        assertEquals("Roman Travertine", state().filter.searchQuery)
        until { stored().recentSearches == listOf("Roman Travertine") }
    }

    @Test
    fun j08_filterSheetChipsAndResetAll() {
        tap("nav_tab_catalog")
        fun sheet(vararg tags: String) {
            tap("catalog_open_filters_button")
            // The sheet's own scrollable is used, because the screen's main list lies behind the
            // sheet.
            val sheetList = compose.onAllNodes(hasScrollToNodeAction() and hasAnyAncestor(hasTestTag("catalog_filter_sheet"))).onFirst()
            tags.forEach { sheetList.performScrollToNode(hasTestTag(it)); tap(it) }
            tap("filter_apply")
        }
        sheet("filter_category_LIVING_ROOM", "filter_material_BOUCLE", "filter_size_STATEMENT", "filter_price_high",
            "filter_availability_MADE_TO_ORDER", "filter_availability_MADE_TO_ORDER") // chosen twice: cleared
        val f = state().filter
        assertEquals(RoomCategory.LIVING_ROOM, f.category)
        assertEquals(setOf(MaterialType.BOUCLE), f.selectedMaterials)
        assertEquals(setOf(DimensionScale.STATEMENT), f.selectedDimensionScales)
        assertEquals(null, f.selectedAvailability)
        // Four filters count (category, material, size and price) because the availability choice
        // was toggled off.
        compose.onNodeWithText("Filters (4)").assertExists()
        node("active_filter_${MaterialType.BOUCLE.label.en}").assertExists()
        // Every result must match the category and material and be at or above the price floor
        // that the high-price option set.
        assertTrue(state().filteredPieces.all { it.category == RoomCategory.LIVING_ROOM && it.materialType == MaterialType.BOUCLE && it.priceSar >= f.minPriceSar })

        node("active_filter_${MaterialType.BOUCLE.label.en}").performClick() // a chip removes its filter
        until { state().filter.selectedMaterials.isEmpty() }
        compose.onNodeWithText("Filters (3)").assertExists()

        val sage = state().allPieces.first { it.colorFamily.name == "MUTED_SAGE" }
        val finish = sage.finishes.first()
        tap("active_filters_reset_all")
        // After reset all, the button shows no count.
        compose.onNodeWithText("Filters").assertExists()
        sheet("filter_finish_${finish.id}")
        compose.onNodeWithTag("catalog_filter_sheet").assertDoesNotExist()
        compose.onNodeWithContentDescription("Muted Sage").performClick() // the palette strip
        compose.waitForIdle()
        assertTrue(state().filteredPieces.isNotEmpty())
        // The palette colour and the finish filter combine, so results must satisfy both and the
        // count reads 2.
        assertTrue(state().filteredPieces.all { p -> p.colorFamily.name == "MUTED_SAGE" && p.finishes.any { it.id == finish.id } })
        compose.onNodeWithText("Filters (2)").assertExists()
        list().performScrollToNode(hasTestTag("catalog_results_reset_button")); tap("catalog_results_reset_button")
        assertEquals(0, state().filter.activeFilterCount)
        assertEquals(state().allPieces.size, state().filteredPieces.size)
    }

    @Test
    fun j09_sortOrdersTheCatalog() {
        tap("nav_tab_catalog")
        val all = state().allPieces
        fun sortBy(sort: CatalogSort, expectedFirst: String) {
            tap("catalog_sort_button")
            // The sort label can appear more than once, so the last node, taken to be the menu
            // entry, is clicked.
            compose.onAllNodesWithText(sort.label.en).onLast().performClick(); compose.waitForIdle()
            list().performScrollToNode(tagStarts("product_card_"))
            assertEquals(sort.name, expectedFirst, firstCardId())
        }
        sortBy(CatalogSort.PRICE_LOW_HIGH, all.minBy { it.priceSar }.id)
        sortBy(CatalogSort.PRICE_HIGH_LOW, all.maxBy { it.priceSar }.id)
        sortBy(CatalogSort.WIDTH_ASC, all.minBy { it.dimensions.width }.id)
        // NEWEST puts the new arrival with the shortest lead time first.
        sortBy(CatalogSort.NEWEST, all.filter { it.isNewArrival }.minBy { it.leadTimeDays }.id)
        sortBy(CatalogSort.NEWEST, all.filter { it.isNewArrival }.minBy { it.leadTimeDays }.id) // picked again: no change
        // CURATED restores catalog order, so the first card is the first piece in allPieces.
        sortBy(CatalogSort.CURATED, all.first().id)
    }

    @Test
    fun j10_productPageGalleryFinishDeliveryRelatedAndRecentlyViewed() {
        // A piece with at least two finishes is needed so that a second finish can be chosen.
        val piece = state().allPieces.first { it.finishes.size > 1 }
        openProduct(piece.id)
        tap("gallery_thumb_1")
        until { has(hasTestTag("gallery_thumb_1") and isSelected()) }
        // Swiping from the second image must move the selection to the third thumbnail.
        node("product_gallery_pager").performTouchInput { swipeLeft() }
        until { has(hasTestTag("gallery_thumb_2") and isSelected()) }
        tap("detail_zoom_gallery_button")
        compose.onNodeWithContentDescription("Close gallery").performClick(); compose.waitForIdle()
        compose.onNodeWithContentDescription("Close gallery").assertDoesNotExist()

        val finish = piece.finishes[1]
        list().performScrollToNode(hasText(finish.name.en))
        // Requiring the Selected key picks the finish chip and not other nodes that show the same
        // name.
        compose.onNode(hasText(finish.name.en) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)).performClick()
        compose.onNode(hasText(finish.name.en) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)).assertIsSelected()
        compose.onNode(hasText(piece.finishes[0].name.en) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)).assertIsNotSelected()
        tap("product_add_to_bag")
        // The bag line must carry the finish chosen on the page, not the default one.
        until { state().bagItems.any { it.pieceId == piece.id && it.finishId == finish.id } }

        list().performScrollToNode(hasTestTag("product_specs_card"))
        list().performScrollToNode(hasTestTag("product_delivery_card"))
        // The delivery card names the currently selected city.
        compose.onNodeWithText("To ${state().selectedCity.name.en}", substring = true).assertExists()
        // The first related piece is computed by the same CatalogQueryEngine call, so the expected
        // card matches the page's related list.
        val related = CatalogQueryEngine.relatedPieces(piece.id, state().allPieces).first()
        scrollTap("product_card_${related.id}")
        node("product_detail_${related.id}").assertExists()

        scrollTap("detail_back_button"); scrollTap("detail_back_button"); tap("nav_tab_showroom")
        until { stored().recentlyViewedIds.take(2).toSet() == setOf(related.id, piece.id) } // back on a page views it again
        list().performScrollToNode(hasTestTag("recent_${related.id}"))
        scrollTap("clear_recently_viewed")
        until { stored().recentlyViewedIds.isEmpty() && !has("recent_${related.id}") }
    }

    @Test
    fun j11_heartOnCardsAndProductPageSavesAndUnsaves() {
        val id = state().allPieces.first { it.isNewArrival }.id
        // The saved state is read first, because wishlist ids persist, and every step checks
        // against the flipped or original value.
        val wasSaved = id in state().wishlistIds
        scrollTap("wishlist_toggle_$id")
        until { (id in stored().wishlistIds) != wasSaved }
        scrollTap("product_card_$id")
        tap("detail_wishlist_button")
        until { (id in stored().wishlistIds) == wasSaved }
        tap("detail_wishlist_button")
        until { (id in stored().wishlistIds) != wasSaved }
    }

    @Test
    fun j12_savedListOpensRemovesAndMovesToTheBagWithARealFinish() {
        val piece = state().allPieces.first { it.isNewArrival }
        // The piece is saved only if it is not saved already, because the heart toggles.
        if (piece.id !in state().wishlistIds) scrollTap("wishlist_toggle_${piece.id}")
        until { piece.id in state().wishlistIds }
        tap("nav_tab_saved")
        scrollTap("saved_card_${piece.id}")
        node("product_detail_${piece.id}").assertExists()
        tap("detail_back_button")
        val card = hasAnyAncestor(hasTestTag("saved_card_${piece.id}"))
        list().performScrollToNode(hasTestTag("saved_card_${piece.id}"))
        // The saved card names the piece's first finish, which is the finish moved to the bag.
        assertTrue(has(hasText(piece.finishes.first().name.en) and card)) // the finish that goes to the bag
        compose.onNode(hasText("Move to Bag") and card, useUnmergedTree = true).performClick()
        compose.waitForIdle()
        node("bag_screen").assertExists()
        val finish = piece.finishes.first().id
        until { state().bagItems.any { it.pieceId == piece.id && it.finishId == finish } }
        // No bag line may have an empty finish id after moving from the saved list.
        assertTrue(state().bagItems.none { it.finishId.isEmpty() })
        node("bag_screen").performScrollToNode(hasTestTag("bag_item_${piece.id}_$finish"))

        tap("nav_tab_saved")
        list().performScrollToNode(hasTestTag("saved_card_${piece.id}"))
        compose.onNode(hasContentDescription("Remove saved item") and hasAnyAncestor(hasTestTag("saved_card_${piece.id}")), useUnmergedTree = true).performClick()
        // Removing from the saved list must clear both the stored wishlist id and the card.
        until { piece.id !in stored().wishlistIds && !has("saved_card_${piece.id}") }
    }
}
