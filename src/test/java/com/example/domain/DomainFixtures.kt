/*
 * Builds small domain objects for the tests: a piece factory with overridable fields, two cities
 * with different base delivery fees and three promo codes.
 */
package com.example.domain

import com.example.model.AvailabilityStatus
import com.example.model.BilingualText
import com.example.model.DimensionsCm
import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.example.model.MaterialType
import com.example.model.PaletteColorFamily
import com.example.model.ProductVariant
import com.example.model.PromoCode
import com.example.model.PromoDiscountType
import com.example.model.RoomCategory
import com.example.model.SaudiCity

/** Small catalog for the domain tests: the shop's promo rules and two cities' fees. */
internal object DomainFixtures {
    /**
     * Arabic defaults to the English text, so only titles given both forms can match an Arabic
     * search.
     */
    private fun text(en: String, ar: String = en) = BilingualText(en, ar)

    /**
     * Every piece gets two variants: v1 with finish f1 at the base price and v2 with finish f2
     * carrying finishDeltaSar, with SKUs SKU-<id>-1 and SKU-<id>-2. Depth 80 and height 70 are
     * fixed, so only width varies between pieces.
     */
    fun piece(
        id: String,
        priceSar: Int,
        title: BilingualText = text("Piece $id"),
        category: RoomCategory = RoomCategory.LIVING_ROOM,
        color: PaletteColorFamily = PaletteColorFamily.SAND,
        material: MaterialType = MaterialType.BOUCLE,
        width: Int = 150,
        availability: AvailabilityStatus = AvailabilityStatus.READY_IN_RIYADH,
        isNewArrival: Boolean = false,
        leadTimeDays: Int = 10,
        relatedPieceIds: List<String> = emptyList(),
        finishDeltaSar: Int = 0,
    ) = FurniturePiece(
        id = id,
        title = title,
        collection = text("Najd"),
        designer = text("Studio"),
        category = category,
        priceSar = priceSar,
        imageRes = 0,
        editorialTag = null,
        description = text("A piece"),
        craftsmanship = text("Handmade"),
        dimensions = DimensionsCm(width = width, depth = 80, height = 70),
        leadTimeDays = leadTimeDays,
        variants = listOf(
            ProductVariant("$id-v1", id, "SKU-$id-1", MaterialFinish("$id-f1", text("Ivory"), text("Riyadh"), 0xFFF5F1E8)),
            ProductVariant("$id-v2", id, "SKU-$id-2", MaterialFinish("$id-f2", text("Forest"), text("Riyadh"), 0xFF172923), priceDeltaSar = finishDeltaSar),
        ),
        colorFamily = color,
        materialType = material,
        availability = availability,
        relatedPieceIds = relatedPieceIds,
        isNewArrival = isNewArrival,
    )

    /**
     * The pricing tests expect exactly these base fees wherever the subtotal stays under the
     * free-delivery threshold.
     */
    val riyadh = SaudiCity("riyadh", text("Riyadh"), text("2-4 days"), baseDeliveryFeeSar = 350)
    val alula = SaudiCity("alula", text("Al-Ula"), text("5-8 days"), baseDeliveryFeeSar = 650)

    /**
     * As the pricing tests use them, the fifth argument is the minimum order: DAR10 takes 10% from
     * any subtotal up to 4,000, RIYADH500 takes 500 from 3,000 up, and MAJLIS15 takes 15% from
     * 15,000 up, capped at 6,000.
     */
    val promos = listOf(
        PromoCode("DAR10", text("10%"), PromoDiscountType.PERCENTAGE, 10, 0, maxDiscountSar = 4000),
        PromoCode("RIYADH500", text("500 off"), PromoDiscountType.FIXED_SAR, 500, 3000),
        PromoCode("MAJLIS15", text("15%"), PromoDiscountType.PERCENTAGE, 15, 15000, maxDiscountSar = 6000),
    )
}
