/*
 * CatalogQueryEngine is a stateless set of functions over piece and city lists supplied by the
 * caller, so results depend only on the arguments. The lookups fall back to the first element
 * instead of failing, and findFinish is built on findVariant. filterAndSort combines every active
 * filter with a logical AND and then orders the survivors by the requested sort. relatedPieces
 * ranks the other pieces by priority tier, and galleryAnglesFor builds four angles when a piece
 * has none of its own.
 */
package com.example.domain

import com.example.model.AppLanguage
import com.example.model.AvailabilityStatus
import com.example.model.BilingualText
import com.example.model.CatalogFilterState
import com.example.model.CatalogSort
import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.example.model.ProductGalleryAngle
import com.example.model.ProductVariant
import com.example.model.RoomCategory
import com.example.model.SaudiCity
import com.example.ui.designsystem.formatFootprintCm
import com.example.ui.designsystem.normalizeSearchText

/**
 * Catalog lookups, filtering, sorting, related-piece selection and default gallery angles.
 */
object CatalogQueryEngine {

    fun piecesInCategory(
        pieces: List<FurniturePiece>,
        category: RoomCategory
    ): List<FurniturePiece> {
        // ALL returns the caller's list instance itself rather than a filtered copy.
        return if (category == RoomCategory.ALL) pieces else pieces.filter { it.category == category }
    }

    fun findPiece(id: String, source: List<FurniturePiece>): FurniturePiece? =
        source.find { it.id == id }

    /**
     * An unknown id falls back to the first city, so null comes back only when cities is empty.
     */
    fun findCity(cityId: String, cities: List<SaudiCity>): SaudiCity? =
        cities.find { it.id == cityId } ?: cities.firstOrNull()

    fun findVariant(piece: FurniturePiece, variantId: String): ProductVariant {
        // The id may be a variant id or a finish id, and the first variant in list order that
        // matches wins. An unknown id falls back to the first variant. An empty variants list
        // makes first() throw NoSuchElementException.
        return piece.variants.find { it.id == variantId || it.finish.id == variantId } 
            ?: piece.variants.first()
    }

    /**
     * Because findVariant accepts finish ids, a finish id returns that finish, and an unknown id
     * yields the first variant's finish.
     */
    fun findFinish(piece: FurniturePiece, finishId: String): MaterialFinish =
        findVariant(piece, finishId).finish

    /**
     * A non-null variant override always takes precedence over the piece-level status.
     */
    fun availabilityFor(piece: FurniturePiece, variant: ProductVariant): AvailabilityStatus =
        variant.availabilityOverride ?: piece.availability

    fun filterAndSort(
        filter: CatalogFilterState,
        source: List<FurniturePiece>
    ): List<FurniturePiece> {
        // The query is normalized once per call, and every target string goes through the same
        // normalizeSearchText, so both sides of the substring test share one form.
        val normalizedQuery = filter.searchQuery.normalizeSearchText()
        // Price bounds are inclusive at both ends. An empty color, material or dimension-scale
        // selection places no constraint on that attribute.
        val filtered = source.filter { piece ->
            val matchesCategory =
                filter.category == RoomCategory.ALL || piece.category == filter.category
            
            // Price range match
            val matchesPrice = piece.priceSar in filter.minPriceSar..filter.maxPriceSar
            
            // Color family match
            val matchesColor = if (filter.selectedColors.isEmpty()) true else {
                // Membership in the selected set means any one selected color family is enough to
                // match.
                piece.colorFamily in filter.selectedColors
            }
            
            // Material type list match
            val matchesMaterial = if (filter.selectedMaterials.isEmpty()) true else {
                piece.materialType in filter.selectedMaterials
            }
            
            // Legacy finish id match
            val matchesLegacyMaterial = filter.legacyMaterialFilterId == null || 
                piece.variants.any { it.finish.id == filter.legacyMaterialFilterId }

            // Footprint scale checks
            val matchesDimension = if (filter.selectedDimensionScales.isEmpty()) true else {
                // The scale comes from the piece's dimensions, so selecting several scales matches
                // any of them.
                piece.dimensions.getScale() in filter.selectedDimensionScales
            }

            // Availability check
            val matchesAvailability = filter.selectedAvailability == null || 
                piece.availability == filter.selectedAvailability ||
                piece.variants.any { it.availabilityOverride == filter.selectedAvailability }

            // Search term check
            val matchesSearch = if (normalizedQuery.isEmpty()) true else {
                // The target list is rebuilt for each piece on each call. It covers the bilingual
                // titles, collections, designers, category, material and color labels,
                // descriptions and SKU.
                val targetStrings = mutableListOf<String>()
                targetStrings.add(piece.title.en.normalizeSearchText())
                targetStrings.add(piece.title.ar.normalizeSearchText())
                targetStrings.add(piece.sku.normalizeSearchText())
                targetStrings.add(piece.collection.en.normalizeSearchText())
                targetStrings.add(piece.collection.ar.normalizeSearchText())
                targetStrings.add(piece.designer.en.normalizeSearchText())
                targetStrings.add(piece.designer.ar.normalizeSearchText())
                targetStrings.add(piece.category.label.en.normalizeSearchText())
                targetStrings.add(piece.category.label.ar.normalizeSearchText())
                targetStrings.add(piece.materialType.label.en.normalizeSearchText())
                targetStrings.add(piece.materialType.label.ar.normalizeSearchText())
                targetStrings.add(piece.colorFamily.label.en.normalizeSearchText())
                targetStrings.add(piece.colorFamily.label.ar.normalizeSearchText())
                targetStrings.add(piece.description.en.normalizeSearchText())
                targetStrings.add(piece.description.ar.normalizeSearchText())
                // Each variant adds its own SKU and bilingual finish names, so a query naming one
                // finish matches the whole piece.
                piece.variants.forEach { v ->
                    targetStrings.add(v.sku.normalizeSearchText())
                    targetStrings.add(v.finish.name.en.normalizeSearchText())
                    targetStrings.add(v.finish.name.ar.normalizeSearchText())
                }
                // This is a plain substring test, so the query "oak" matches any target that
                // merely contains "oak".
                targetStrings.any { it.contains(normalizedQuery) }
            }

            // For availability, a piece passes when its base status or any variant override equals
            // the selection. For example, a piece whose base status differs but has one variant
            // overridden to the selected status is kept.
            matchesCategory && matchesPrice && matchesColor && matchesMaterial && 
                matchesLegacyMaterial && matchesDimension && matchesAvailability && matchesSearch
        }
        return when (filter.sort) {
            // CURATED keeps the source order of the pieces that passed.
            CatalogSort.CURATED -> filtered
            // New arrivals come first, and within each group shorter lead times come first.
            // Kotlin's sorts are stable, so exact ties keep their source order.
            CatalogSort.NEWEST -> filtered.sortedWith(
                compareByDescending<FurniturePiece> { it.isNewArrival }
                    .thenBy { it.leadTimeDays }
            )
            CatalogSort.PRICE_LOW_HIGH -> filtered.sortedBy { it.priceSar }
            CatalogSort.PRICE_HIGH_LOW -> filtered.sortedByDescending { it.priceSar }
            // Only width is compared here, so pieces with the same width keep their filtered
            // order.
            CatalogSort.WIDTH_ASC -> filtered.sortedBy { it.dimensions.width }
        }
    }

    fun relatedPieces(pieceId: String, source: List<FurniturePiece>, limit: Int = 4): List<FurniturePiece> {
        val piecesById = source.associateBy { it.id }
        // For an unknown id, the first limit pieces are returned with no exclusion or ranking.
        val target = piecesById[pieceId] ?: return source.take(limit)

        // 1. Explicitly listed related pieces
        val complementary = target.relatedPieceIds.mapNotNull { piecesById[it] }.filter { it.id != pieceId }

        // 2. Same category fallback
        val sameCategory = source.filter { it.id != pieceId && it.category == target.category }

        // 3. Same collection fallback
        val sameCollection = source.filter {
            // The && binds tighter than ||, so the non-empty check guards only the collectionId
            // comparison and not the English-name match. Pieces in the target's own category are
            // excluded here because sameCategory already holds them.
            it.id != pieceId && it.category != target.category && 
            (it.collectionId.isNotEmpty() && it.collectionId == target.collectionId || it.collection.en == target.collection.en)
        }

        // The last segment appends every remaining piece as filler. distinctBy keeps the first
        // occurrence, so a piece that is both listed in relatedPieceIds and in the same category
        // keeps its higher tier. For example, with limit 4, one related id and five same-category
        // pieces, the result is the related piece plus the first three same-category pieces.
        val combined = (complementary + sameCategory + sameCollection + source.filter { it.id != pieceId && it !in complementary && it !in sameCategory && it !in sameCollection })
            .distinctBy { it.id }
        // Fewer than limit pieces come back when the source is small. A negative limit makes take
        // throw IllegalArgumentException.
        return combined.take(limit)
    }

    /**
     * Builds four default gallery angles for a piece.
     * If the piece provides explicit angles, they are returned.
     */
    fun galleryAnglesFor(
        piece: FurniturePiece, 
        inRoomImageRes: Int = if (piece.imageRes == RoomCategory.LIVING_ROOM.heroImageRes) RoomCategory.SOFAS_CHAIRS.heroImageRes else RoomCategory.LIVING_ROOM.heroImageRes,
        inRoomImageKey: String = if (piece.imageKey == RoomCategory.LIVING_ROOM.imageKey) RoomCategory.SOFAS_CHAIRS.imageKey else RoomCategory.LIVING_ROOM.imageKey
    ): List<ProductGalleryAngle> {
        // Explicit angles are returned untouched, so the defaults apply only when the list is
        // empty. The default in-room image swaps to the sofas-and-chairs hero when the piece
        // already uses the living-room hero, which keeps the fourth angle distinct from the
        // piece's own image.
        if (piece.galleryAngles.isNotEmpty()) return piece.galleryAngles
        
        // A blank image key is replaced by a key derived from the piece id.
        val baseImageKey = piece.imageKey.ifBlank { "studio_${piece.id}" }
        
        // The first three angles share the piece image and differ only in zoomScale and focal
        // bias. The id suffixes keep angle ids unique within one piece.
        val angle1 = ProductGalleryAngle(
            id = "${piece.id}_front",
            imageRes = piece.imageRes,
            imageKey = baseImageKey,
            angleLabel = BilingualText("01 · Studio Front", "٠١ · الواجهة الرئيسية"),
            caption = BilingualText(
                "Natural daylight silhouette on Warm Ivory plaster",
                "إطلالة الاستوديو الكاملة بإضاءة طبيعية"
            ),
            zoomScale = 1.0f
        )
        
        // The 1.55 zoom with a small positive bias gives a close-up of the material, whose label
        // is lowercased in the English caption only.
        val angle2 = ProductGalleryAngle(
            id = "${piece.id}_detail",
            imageRes = piece.imageRes,
            imageKey = baseImageKey,
            angleLabel = BilingualText("02 · Surface Detail", "٠٢ · تفاصيل الخامة"),
            caption = BilingualText(
                "Tactile close-up of ${piece.materialType.label.en.lowercase()} grain and tailoring",
                "لقطة مقربة لملمس ${piece.materialType.label.ar} والتشطيب الدقيق"
            ),
            zoomScale = 1.55f,
            focalBiasX = 0.08f,
            focalBiasY = 0.06f
        )
        
        // The footprint is formatted separately for each language from width and depth.
        val angle3 = ProductGalleryAngle(
            id = "${piece.id}_profile",
            imageRes = piece.imageRes,
            imageKey = baseImageKey,
            angleLabel = BilingualText("03 · Architectural Profile", "٠٣ · الزاوية المعمارية"),
            caption = BilingualText(
                "Proportional shadow line and joinery balance (${piece.dimensions.width.formatFootprintCm(piece.dimensions.depth, AppLanguage.EN)})",
                "توازن النسب المعمارية وخطوط الظل (${piece.dimensions.width.formatFootprintCm(piece.dimensions.depth, AppLanguage.AR)})"
            ),
            zoomScale = 1.24f,
            focalBiasX = -0.10f,
            focalBiasY = -0.04f
        )
        
        // This angle alone uses the in-room image arguments instead of the piece image.
        val angle4 = ProductGalleryAngle(
            id = "${piece.id}_interior",
            imageRes = inRoomImageRes,
            imageKey = inRoomImageKey,
            angleLabel = BilingualText("04 · Riyadh Residence", "٠٤ · في مساحات الرياض"),
            caption = BilingualText(
                "Styled alongside ${piece.collection.en} architectural pieces",
                "منسّقة ضمن مجموعة ${piece.collection.ar}"
            ),
            zoomScale = 1.0f
        )
        
        // The defaults are always exactly four angles in front, detail, profile, interior order.
        return listOf(angle1, angle2, angle3, angle4)
    }
}
