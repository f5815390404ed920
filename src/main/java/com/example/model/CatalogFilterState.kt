/*
 * Immutable catalog filter selection whose defaults mean no filtering; activeFilterCount tallies
 * how many narrowings differ from those defaults.
 */
package com.example.model

data class CatalogFilterState(
    val category: RoomCategory = RoomCategory.ALL,
    val searchQuery: String = "",
    val sort: CatalogSort = CatalogSort.CURATED,
    val minPriceSar: Int = DEFAULT_MIN_PRICE_SAR,
    val maxPriceSar: Int = DEFAULT_MAX_PRICE_SAR,
    val selectedColors: Set<PaletteColorFamily> = emptySet(),
    val selectedMaterials: Set<MaterialType> = emptySet(),
    val selectedDimensionScales: Set<DimensionScale> = emptySet(),
    val selectedAvailability: AvailabilityStatus? = null,
    val legacyMaterialFilterId: String? = null,
) {
    /**
     * Category, price range, availability and legacy id add at most one each, while set filters
     * add one per element, so category plus two colors gives 3.
     */
    val activeFilterCount: Int
        get() {
            var n = 0
            if (category != RoomCategory.ALL) n++
            if (minPriceSar > DEFAULT_MIN_PRICE_SAR || maxPriceSar < DEFAULT_MAX_PRICE_SAR) n++
            n += selectedColors.size
            n += selectedMaterials.size
            n += selectedDimensionScales.size
            if (selectedAvailability != null) n++
            if (legacyMaterialFilterId != null) n++
            return n
        }

    companion object {
        /**
         * Price bounds count as active only when strictly narrower than these defaults.
         */
        const val DEFAULT_MIN_PRICE_SAR = 1_000
        const val DEFAULT_MAX_PRICE_SAR = 40_000
    }
}
