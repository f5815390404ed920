/*
 * Declares catalog data exposed as plain lists rather than flows, plus lookups of a single product
 * or city by id.
 */
package com.example.data

import com.example.model.BilingualText
import com.example.model.CuratedCollection
import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.example.model.PromoCode
import com.example.model.RoomCategory
import com.example.model.SaudiCity

interface CatalogRepository {
    val categories: List<RoomCategory>
    val collections: List<CuratedCollection>
    val signatureMaterials: List<MaterialFinish>
    val recommendedProductIds: List<String>
    val cities: List<SaudiCity>
    val promoCodes: List<PromoCode>
    val searchSuggestions: List<BilingualText>
    val products: List<FurniturePiece>
    /**
     * Inclusive IntRange of whole-number prices in SAR.
     */
    val priceBoundsSar: IntRange

    /**
     * The nullable result makes callers handle an id that matches no product.
     */
    fun findProduct(id: String): FurniturePiece?
    fun findCity(cityId: String): SaudiCity?
}
