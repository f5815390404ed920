/*
 * Runs CatalogQueryEngine over four fixture pieces built so that each filter, sort and
 * related-piece rule picks out a different subset. Prices of 9,000, 4,000, 2,500 and 1,500 and
 * widths of 220, 90, 120 and 40 give a distinct order for every price and width sort.
 */
package com.example.domain

import com.example.domain.DomainFixtures.piece
import com.example.model.AvailabilityStatus
import com.example.model.BilingualText
import com.example.model.CatalogFilterState
import com.example.model.CatalogSort
import com.example.model.DimensionScale
import com.example.model.MaterialType
import com.example.model.PaletteColorFamily
import com.example.model.RoomCategory
import org.junit.Assert.assertEquals
import org.junit.Test

class CatalogQueryEngineTest {
    private val sofa = piece(
        "sofa", 9_000, title = BilingualText("Boucle Sofa", "أريكة بوكليه"),
        category = RoomCategory.SOFAS_CHAIRS, width = 220, leadTimeDays = 20, relatedPieceIds = listOf("lamp"),
    )
    private val table = piece(
        "table", 4_000, title = BilingualText("Travertine Table", "طاولة ترافرتين"),
        category = RoomCategory.DINING, material = MaterialType.TRAVERTINE, color = PaletteColorFamily.WARM_IVORY,
        width = 90, isNewArrival = true, leadTimeDays = 30,
    )
    private val chair = piece(
        "chair", 2_500, category = RoomCategory.SOFAS_CHAIRS, color = PaletteColorFamily.TERRACOTTA,
        width = 120, availability = AvailabilityStatus.MADE_TO_ORDER, isNewArrival = true, leadTimeDays = 14,
    )
    private val lamp = piece("lamp", 1_500, category = RoomCategory.LIGHTING, width = 40)
    private val all = listOf(sofa, table, chair, lamp)

    /**
     * Keeps only ids in result order, so each assertion checks both which pieces match and their
     * order.
     */
    private fun ids(filter: CatalogFilterState) = CatalogQueryEngine.filterAndSort(filter, all).map { it.id }

    @Test
    fun searchMatchesEnglishAndArabicText() {
        // The query is trimmed and matched without regard to case against the English title.
        assertEquals(listOf("sofa"), ids(CatalogFilterState(searchQuery = "  BOUCLE sofa ")))
        // Arabic is folded: hamza forms and ta marbuta match their plain letters
        assertEquals(listOf("sofa"), ids(CatalogFilterState(searchQuery = "اريكه")))
        // Search also reaches variant SKUs: the table's SKU-table-1 contains sku-table, while no
        // other piece's SKU does.
        assertEquals(listOf("table"), ids(CatalogFilterState(searchQuery = "sku-table")))
    }

    @Test
    fun filtersCombine() {
        assertEquals(listOf("sofa", "chair"), ids(CatalogFilterState(category = RoomCategory.SOFAS_CHAIRS)))
        assertEquals(listOf("chair"), ids(CatalogFilterState(category = RoomCategory.SOFAS_CHAIRS, selectedColors = setOf(PaletteColorFamily.TERRACOTTA))))
        assertEquals(listOf("table"), ids(CatalogFilterState(selectedMaterials = setOf(MaterialType.TRAVERTINE))))
        // COMPACT keeps widths 90 and 40 and drops 120 and 220.
        assertEquals(listOf("table", "lamp"), ids(CatalogFilterState(selectedDimensionScales = setOf(DimensionScale.COMPACT))))
        assertEquals(listOf("chair"), ids(CatalogFilterState(selectedAvailability = AvailabilityStatus.MADE_TO_ORDER)))
        // Both bounds are applied: 4,000 and 2,500 fall inside, while 1,500 and 9,000 fall
        // outside.
        assertEquals(listOf("table", "chair"), ids(CatalogFilterState(minPriceSar = 2_000, maxPriceSar = 5_000)))
        // table-f2 is the finish id of the table's second variant.
        assertEquals(listOf("table"), ids(CatalogFilterState(legacyMaterialFilterId = "table-f2")))
        // Filters combine with AND: the sofa matches the search but not the dining category.
        assertEquals(emptyList<String>(), ids(CatalogFilterState(category = RoomCategory.DINING, searchQuery = "sofa")))
    }

    @Test
    fun eachSortOrder() {
        // CURATED keeps the catalog's own order.
        assertEquals(listOf("sofa", "table", "chair", "lamp"), ids(CatalogFilterState(sort = CatalogSort.CURATED)))
        // The two new arrivals, chair and table, come first.
        assertEquals(listOf("chair", "table", "lamp", "sofa"), ids(CatalogFilterState(sort = CatalogSort.NEWEST)))
        assertEquals(listOf("lamp", "chair", "table", "sofa"), ids(CatalogFilterState(sort = CatalogSort.PRICE_LOW_HIGH)))
        assertEquals(listOf("sofa", "table", "chair", "lamp"), ids(CatalogFilterState(sort = CatalogSort.PRICE_HIGH_LOW)))
        assertEquals(listOf("lamp", "table", "chair", "sofa"), ids(CatalogFilterState(sort = CatalogSort.WIDTH_ASC)))
    }

    @Test
    fun relatedPiecesPutListedThenSameCategoryFirst() {
        // The sofa's listed related piece, the lamp, comes first, then the chair from the same
        // category, then the rest, with the sofa itself left out. For an unknown id nothing is
        // listed and no category is shared, so the first two catalog pieces fill the limit.
        assertEquals(listOf("lamp", "chair", "table"), CatalogQueryEngine.relatedPieces("sofa", all).map { it.id })
        assertEquals(listOf("sofa", "table"), CatalogQueryEngine.relatedPieces("unknown", all, limit = 2).map { it.id })
    }
}
