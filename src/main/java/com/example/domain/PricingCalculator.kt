/*
 * Prices a shopping bag and checks promo codes, working in whole SAR. calculateCartPricing looks
 * up each bag item in the catalog, sums the lines, and applies a promo found through findPromo. It
 * then adds the city's delivery fee and splits out the VAT already included in the total.
 * validatePromoCode uses the same findPromo lookup to sort raw input into a PromoValidationResult,
 * and errorMessageFor turns that result into English and Arabic text. Nothing is kept between
 * calls, so every result depends only on the arguments.
 */
package com.example.domain

import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.model.BilingualText
import com.example.model.CartPricingBreakdown
import com.example.model.FurniturePiece
import com.example.model.PromoCode
import com.example.model.PromoDiscountType
import com.example.model.SaudiCity
import com.example.ui.designsystem.formatSar
import kotlin.math.roundToInt

/**
 * Pure pricing and promotion logic.
 */
object PricingCalculator {
    /**
     * Compared against the amount left after the discount, not against the raw subtotal.
     */
    const val DEFAULT_FREE_DELIVERY_THRESHOLD_SAR = 10_000
    const val SAUDI_VAT_PERCENT = 15

    /**
     * Trims and uppercases the code, and returns null for null or blank input. One alias is
     * rewritten to DAR10, then the first catalog entry with an exactly equal code is returned.
     */
    fun findPromo(code: String?, catalogPromos: List<PromoCode>): PromoCode? {
        val cleaned = code?.trim()?.uppercase().orEmpty()
        if (cleaned.isEmpty()) return null
        val normalized = when (cleaned) {
            "HOMEORA10" -> "DAR10"
            else -> cleaned
        }
        return catalogPromos.find { it.code == normalized }
    }

    fun validatePromoCode(
        rawCode: String,
        subtotalSar: Int,
        catalogPromos: List<PromoCode>
    ): PromoValidationResult {
        // Cleans the code here as well, so blank input can be reported as EmptyInput and
        // InvalidCode can echo the cleaned text. Cleaning it again in findPromo changes nothing.
        val cleaned = rawCode.trim().uppercase()
        if (cleaned.isEmpty()) {
            return PromoValidationResult.EmptyInput
        }
        val promo = findPromo(cleaned, catalogPromos)
            ?: return PromoValidationResult.InvalidCode(cleanedCode = cleaned)
        // The minimum is inclusive: with a minOrderSar of 500, a subtotal of exactly 500 is Valid.
        return if (subtotalSar < promo.minOrderSar) {
            PromoValidationResult.BelowMinimumOrder(promo = promo)
        } else {
            PromoValidationResult.Valid(promo = promo)
        }
    }

    /**
     * Returns null only for Valid, so a null result means there is no error to show.
     */
    fun errorMessageFor(result: PromoValidationResult): BilingualText? =
        when (result) {
            is PromoValidationResult.Valid -> null
            is PromoValidationResult.EmptyInput -> BilingualText(
                "Enter a privilege code.",
                "أدخل رمز الخصم."
            )
            is PromoValidationResult.InvalidCode -> BilingualText(
                "Code \"${result.cleanedCode}\" not recognized. Try DAR10 or RIYADH500.",
                "الرمز \"${result.cleanedCode}\" غير صالح. جرّب DAR10 أو RIYADH500."
            )
            is PromoValidationResult.BelowMinimumOrder -> BilingualText(
                "Requires minimum order of ${formatSar(
                    result.promo.minOrderSar,
                    AppLanguage.EN
                )}.",
                "يتطلب حداً أدنى للطلب ${formatSar(
                    result.promo.minOrderSar,
                    AppLanguage.AR
                )}."
            )
        }

    fun calculateCartPricing(
        bagItems: List<BagItem>,
        catalogPieces: List<FurniturePiece>,
        selectedCity: SaudiCity,
        promoCode: String?,
        promoCodes: List<PromoCode>,
        freeDeliveryThresholdSar: Int = DEFAULT_FREE_DELIVERY_THRESHOLD_SAR
    ): CartPricingBreakdown {
        val piecesById = catalogPieces.associateBy { it.id }
        // Bag items whose pieceId is missing from the catalog are dropped. Quantities are clamped
        // to 1..20, so 0 counts as 1 and 25 counts as 20.
        val lines = bagItems.mapNotNull { item ->
            val piece = piecesById[item.pieceId]
            piece?.let { it.effectivePriceSar(item.finishId) to item.quantity.coerceIn(1, 20) }
        }
        // This is the sum of the clamped quantities, not the number of distinct lines.
        val totalQuantity = lines.sumOf { it.second }
        val subtotal = lines.sumOf { (price, quantity) -> price * quantity }

        // An empty or zero-priced bag returns the default breakdown with only the threshold filled
        // in, so promo and delivery are skipped.
        if (subtotal <= 0) {
            return CartPricingBreakdown(freeDeliveryThresholdSar = freeDeliveryThresholdSar)
        }

        // A promo whose minimum is not met is dropped here without an error, and appliedPromoCode
        // ends up null.
        val promo = findPromo(promoCode, promoCodes)?.takeIf { subtotal >= it.minOrderSar }
        // The final coerceIn keeps the discount between 0 and subtotal. A fixed promo larger than
        // the subtotal therefore leaves nothing to pay for the goods.
        val discount = when (promo?.type) {
            PromoDiscountType.PERCENTAGE -> {
                // Integer division truncates: a subtotal of 1999 at 10 percent gives 199, which
                // maxDiscountSar may then cap.
                val raw = (subtotal * promo.value) / 100
                promo.maxDiscountSar?.let { raw.coerceAtMost(it) } ?: raw
            }
            PromoDiscountType.FIXED_SAR -> promo.value
            null -> 0
        }.coerceIn(0, subtotal)

        val afterDiscount = (subtotal - discount).coerceAtLeast(0)
        // Inclusive: an after-discount amount equal to the threshold ships free.
        val isFreeDelivery = afterDiscount >= freeDeliveryThresholdSar
        val deliveryFee = when {
            isFreeDelivery -> 0
            else -> selectedCity.baseDeliveryFeeSar
        }

        val totalWithDelivery = afterDiscount + deliveryFee
        // Saudi VAT: 15% included in final price (deduce from gross total)
        val vat = (totalWithDelivery * SAUDI_VAT_PERCENT.toDouble() /
            (100.0 + SAUDI_VAT_PERCENT.toDouble())).roundToInt()
        // Worked example: a total of 1150 gives VAT 150 and net 1000. A total of 1000 gives
        // 130.43, rounded to a VAT of 130 and a net of 870.
        val netExclVat = (totalWithDelivery - vat).coerceAtLeast(0)

        return CartPricingBreakdown(
            itemCount = totalQuantity,
            subtotalSar = subtotal,
            discountSar = discount,
            appliedPromoCode = promo?.code,
            deliveryFeeSar = deliveryFee,
            freeDeliveryThresholdSar = freeDeliveryThresholdSar,
            netExclVatSar = netExclVat,
            vatIncludedSar = vat,
            totalSar = totalWithDelivery,
            currencyCode = "SAR"
        )
    }
}
