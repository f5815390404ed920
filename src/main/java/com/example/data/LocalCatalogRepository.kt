/*
 * Serves catalog data through the CatalogRepository interface by delegating to a catalog object,
 * DarCatalog by default. Every property is a getter that reads the catalog on each access, so
 * nothing is cached here. Both lookups pass straight through and return null whenever the
 * catalog's find method does.
 */
package com.example.data

import com.example.model.BilingualText
import com.example.model.CuratedCollection
import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.example.model.PromoCode
import com.example.model.RoomCategory
import com.example.model.SaudiCity

class LocalCatalogRepository(
    private val catalog: DarCatalog = DarCatalog
) : CatalogRepository {
    override val products: List<FurniturePiece>
        get() = catalog.pieces

    /**
     * Lists every RoomCategory entry in declaration order, not read from the catalog.
     */
    override val categories: List<RoomCategory>
        get() = RoomCategory.entries

    override val collections: List<CuratedCollection>
        get() = catalog.curatedCollections

    override val cities: List<SaudiCity>
        get() = catalog.saudiCities

    override val promoCodes: List<PromoCode>
        get() = catalog.promoCodes

    override val signatureMaterials: List<MaterialFinish>
        get() = catalog.signatureMaterials

    override val searchSuggestions: List<BilingualText>
        get() = catalog.searchSuggestions

    override val recommendedProductIds: List<String>
        get() = catalog.recommendedIds

    /**
     * Built from DarCatalog constants, not the injected catalog, as an inclusive range.
     */
    override val priceBoundsSar: IntRange
        get() = DarCatalog.MIN_CATALOG_PRICE_SAR..DarCatalog.MAX_CATALOG_PRICE_SAR

    override fun findProduct(id: String): FurniturePiece? = catalog.findPiece(id)

    override fun findCity(cityId: String): SaudiCity? = catalog.findCity(cityId)
}
