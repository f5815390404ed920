/*
 * Models one catalog furniture piece with bilingual texts, a base price in SAR, dimensions,
 * variants and merchandising flags. The sku, materialSpec and spatialModel defaults are built from
 * parameters declared before them, and effectivePriceSar adds a chosen variant's price delta to
 * the base price.
 */
package com.example.model

import java.util.Locale

data class FurniturePiece(
    val id: String,
    val sku: String = "HMR-${id.uppercase(Locale.ROOT)}",
    val title: BilingualText,
    val collectionId: String = "",
    val collection: BilingualText,
    val designer: BilingualText,
    val category: RoomCategory,
    val priceSar: Int,
    val rating: Float = 0f,
    val reviewCount: Int = 0,
    val imageRes: Int,
    val imageKey: String = "",
    /** Optional editorial tag. */
    val editorialTag: BilingualText?,
    val description: BilingualText,
    val craftsmanship: BilingualText,
    val dimensions: DimensionsCm,
    val leadTimeDays: Int,
    val variants: List<ProductVariant>,
    val colorFamily: PaletteColorFamily,
    val materialType: MaterialType,
    /** Origin defaults to the first variant's finish origin, else the material label. */
    val materialSpec: ProductMaterialsSpec = ProductMaterialsSpec(
        primaryMaterial = materialType,
        finishOrigin = variants.firstOrNull()?.finish?.origin ?: materialType.label
    ),
    val availability: AvailabilityStatus,
    val galleryAngles: List<ProductGalleryAngle> = emptyList(),
    val spatialModel: SpatialModelSpec = defaultSpatialModelFor(id, category, dimensions, imageRes, imageKey),
    /** Ids of related pieces. */
    val relatedPieceIds: List<String> = emptyList(),
    val isHeroFeatured: Boolean = false,
    val isNewArrival: Boolean = false,
    val isBestSeller: Boolean = false
) {
    /**
     * Rebuilt on every read, with one finish per variant in variant order and duplicates kept.
     */
    val finishes: List<MaterialFinish> get() = variants.map { it.finish }

    fun effectivePriceSar(variantId: String?): Int {
        // A null or unmatched variantId gives a delta of 0, and if ids repeat, the first match
        // wins.
        val delta = variants.firstOrNull { it.id == variantId }?.priceDeltaSar ?: 0
        // Clamps the result at zero, so a base price of 1200 with a delta of -1500 returns 0, not
        // -300.
        return (priceSar + delta).coerceAtLeast(0)
    }
}
