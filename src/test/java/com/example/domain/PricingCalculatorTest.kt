/*
 * Tests PricingCalculator on promo validation, discount rules, city delivery fees and
 * VAT-inclusive totals. It prices a 2,000 sofa with a 500 finish delta and a 50,000 table against
 * the fixture promos and cities.
 */
package com.example.domain

import com.example.domain.DomainFixtures.alula
import com.example.domain.DomainFixtures.piece
import com.example.domain.DomainFixtures.promos
import com.example.domain.DomainFixtures.riyadh
import com.example.model.BagItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PricingCalculatorTest {
    private val catalog = listOf(piece("sofa", 2_000, finishDeltaSar = 500), piece("table", 50_000))

    private fun price(vararg items: BagItem, code: String? = null, city: com.example.model.SaudiCity = riyadh) =
        PricingCalculator.calculateCartPricing(items.toList(), catalog, city, code, promos)

    @Test
    fun promoCodesAreValidatedAgainstTheirRules() {
        // Blank input gets its own result; other input is trimmed and upper-cased, so nope is
        // reported as NOPE and riyadh500 matches RIYADH500.
        assertEquals(PromoValidationResult.EmptyInput, PricingCalculator.validatePromoCode("  ", 5_000, promos))
        val unknown = PricingCalculator.validatePromoCode(" nope ", 5_000, promos)
        assertEquals(PromoValidationResult.InvalidCode("NOPE"), unknown)
        assertTrue(PricingCalculator.errorMessageFor(unknown)!!.en.contains("\"NOPE\" not recognized"))
        // The minimum is inclusive: 2,999 is below RIYADH500's 3,000, and 3,000 passes.
        val below = PricingCalculator.validatePromoCode("riyadh500", 2_999, promos)
        assertTrue(below is PromoValidationResult.BelowMinimumOrder)
        assertTrue(PricingCalculator.errorMessageFor(below)!!.en.startsWith("Requires minimum order"))
        assertTrue(PricingCalculator.validatePromoCode("RIYADH500", 3_000, promos) is PromoValidationResult.Valid)
        // A valid result has no error message; here MAJLIS15 sits at exactly its 15,000 minimum.
        assertNull(PricingCalculator.errorMessageFor(PricingCalculator.validatePromoCode("majlis15", 15_000, promos)))
    }

    @Test
    fun discountsFollowTheirTypeCapAndMinimum() {
        // 10% of one 2,000 sofa gives 200.
        assertEquals(200, price(BagItem("sofa", "sofa-f1", 1), code = "DAR10").discountSar)
        // 10% of 100,000 is capped at 4,000
        assertEquals(4_000, price(BagItem("table", "table-f1", 2), code = "DAR10").discountSar)
        // Two sofas make 4,000, above the 3,000 minimum, so the fixed 500 applies.
        assertEquals(500, price(BagItem("sofa", "sofa-f1", 2), code = "RIYADH500").discountSar)
        // a stored code below its minimum is ignored, not an error
        val ignored = price(BagItem("sofa", "sofa-f1", 1), code = "RIYADH500")
        assertEquals(0, ignored.discountSar)
        assertNull(ignored.appliedPromoCode)
    }

    @Test
    fun deliveryFeeFollowsTheCityAndIsFreeOverTheThreshold() {
        assertEquals(350, price(BagItem("sofa", "sofa-f1", 1)).deliveryFeeSar)
        assertEquals(650, price(BagItem("sofa", "sofa-f1", 1), city = alula).deliveryFeeSar)
        // A 50,000 table clears the free-delivery threshold even in Al-Ula, and an empty bag pays
        // no fee either.
        assertEquals(0, price(BagItem("table", "table-f1", 1), city = alula).deliveryFeeSar)
        assertEquals(0, price().deliveryFeeSar)
    }

    @Test
    fun totalsIncludeVatAndClampQuantities() {
        // finish delta 500 applies; quantity 30 is clamped to 20
        val pricing = price(BagItem("sofa", "sofa-v2", 30))
        // The subtotal is 20 × 2,500 = 50,000; delivery is free at this amount, so the total
        // equals the subtotal.
        assertEquals(20, pricing.itemCount)
        assertEquals(50_000, pricing.subtotalSar)
        assertEquals(50_000, pricing.totalSar)
        // Both VAT figures match total × 15 ÷ 115 rounded to the nearest riyal: 50,000 gives
        // 6,521.7, which becomes 6,522, and 2,350 gives 306.5, which becomes 307.
        assertEquals(6_522, pricing.vatIncludedSar)
        assertEquals(pricing.totalSar, pricing.netExclVatSar + pricing.vatIncludedSar)
        val small = price(BagItem("sofa", "sofa-f1", 1))
        // One sofa at 2,000 plus Riyadh's 350 delivery fee.
        assertEquals(2_350, small.totalSar)
        assertEquals(307, small.vatIncludedSar)
    }
}
