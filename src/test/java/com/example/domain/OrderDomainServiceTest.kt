/*
 * Tests OrderDomainService on validating profiles and support inquiries, on building an order and
 * receipt from a bag, and on walking an order through its milestones. Orders use a one-sofa
 * catalog whose second finish adds 500 to the 2,000 base price.
 */
package com.example.domain

import com.example.domain.DomainFixtures.piece
import com.example.domain.DomainFixtures.riyadh
import com.example.model.BagItem
import com.example.model.DeliveryAddress
import com.example.model.DeliverySlot
import com.example.model.DeliveryStatus
import com.example.model.DemoPaymentMethod
import com.example.model.OrderMilestoneStatus
import com.example.model.SupportTopic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class OrderDomainServiceTest {
    private val catalog = listOf(piece("sofa", 2_000, finishDeltaSar = 500))
    /**
     * The padded name lets the placement test check that the receipt stores a trimmed recipient
     * name.
     */
    private val address = DeliveryAddress(" Noura Saad ", "0551234567", "Al Olaya", "King Fahd Rd 12")

    @Test
    fun profileAndSupportInputIsValidated() {
        // A one-letter name with an empty phone fails and so does a five-digit phone; a valid
        // profile comes back trimmed, with the spaced international phone kept as typed and an
        // empty city replaced by riyadh.
        assertTrue(OrderDomainService.validateProfile(" N ", "", "jeddah") is ProfileValidationResult.Invalid)
        assertTrue(OrderDomainService.validateProfile("Noura", "12345", "jeddah") is ProfileValidationResult.Invalid)
        assertEquals(
            ProfileValidationResult.Valid("Noura", "+966 55 123 4567", "riyadh"),
            OrderDomainService.validateProfile(" Noura ", "+966 55 123 4567", ""),
        )
        // The first inquiry fails on its four-digit contact although its message is a full
        // question; the second pairs a five-digit contact with a nine-character message.
        assertTrue(OrderDomainService.validateSupportInquiry(SupportTopic.ORDER_SUPPORT, "Noura", "0551", "", "Where is my order?") is SupportValidationResult.Invalid)
        assertTrue(OrderDomainService.validateSupportInquiry(SupportTopic.ORDER_SUPPORT, "Noura", "05512", "", "too short") is SupportValidationResult.Invalid)
        // An email address is accepted as the contact, and the name and order reference are
        // trimmed.
        val valid = OrderDomainService.validateSupportInquiry(SupportTopic.RETURNS_EXCHANGE, " Noura ", "noura@example.com", " DAR-1 ", "The table arrived chipped.")
            as SupportValidationResult.Valid
        val ticket = OrderDomainService.buildSupportTicket(valid, "SUP-1-2", 42L, syncedToCloud = false)
        // The ticket id replaces the hyphens of the given id with underscores.
        assertEquals("SUP_1_2", ticket.id)
        assertEquals("DAR-1", ticket.relatedOrderRef)
        assertEquals("Noura", ticket.customerName)
    }

    @Test
    fun orderAndReceiptAreBuiltFromTheBag() {
        // Each placement first prices the same bag and passes that pricing in.
        fun place(bag: List<BagItem>, to: DeliveryAddress = address) = OrderDomainService.createOrderAndReceipt(
            bag, catalog, riyadh, to, DeliverySlot.MORNING, DemoPaymentMethod.DEMO_MADA,
            PricingCalculator.calculateCartPricing(bag, catalog, riyadh, null, emptyList()), "DAR-7", 99L,
        )
        // Placement yields null for an empty bag, for an invalid phone, and for a bag whose only
        // piece is missing from the catalog.
        assertNull(place(emptyList()))
        assertNull(place(listOf(BagItem("sofa", "sofa-f1", 1)), to = address.copy(phoneNumber = "123")))
        assertNull(place(listOf(BagItem("gone", "x", 1))))
        // A missing piece beside a valid one is dropped instead of failing the order: sofa-v2
        // gives a unit price of 2,000 + 500 = 2,500, and three units give 7,500.
        val bundle = place(listOf(BagItem("sofa", "sofa-v2", 3), BagItem("gone", "x", 1)))!!
        val line = bundle.order.items.single()
        assertEquals("SKU-sofa-2", line.sku)
        assertEquals(2_500, line.unitPriceSar)
        assertEquals(7_500, line.lineTotalSar)
        // The order id follows the same hyphen-to-underscore rule as ticket ids.
        assertEquals("DAR_7", bundle.order.id)
        assertEquals("riyadh", bundle.order.cityId)
        assertEquals("Noura Saad", bundle.receipt.address.recipientName)
        assertEquals(riyadh, bundle.receipt.city)
        assertEquals(OrderMilestoneStatus.ORDER_RECORDED_DEMO, bundle.order.status)
        // The receipt total is copied from the pricing attached to the order.
        assertEquals(bundle.order.pricing.totalSar, bundle.receipt.totalSar)
    }

    @Test
    fun milestonesAdvanceToDelivered() {
        val order = OrderDomainService.createOrderAndReceipt(
            listOf(BagItem("sofa", "sofa-f1", 1)), catalog, riyadh, address, DeliverySlot.EVENING,
            DemoPaymentMethod.DEMO_COD_POS, PricingCalculator.calculateCartPricing(emptyList(), catalog, riyadh, null, emptyList()), "DAR-8", 1L,
        )!!.order
        // generateSequence keeps the starting order as its first element and applies transitions
        // until one returns null.
        val seen = generateSequence(order) { current ->
            OrderDomainService.nextMilestoneTransition(current)?.let {
                current.copy(status = it.nextMilestone, deliveryStatus = it.nextDeliveryStatus, paymentStatus = it.nextPaymentStatus)
            }
        }.toList()
        // Matching the whole enum list means the order starts at the first milestone and each
        // transition advances exactly one step through all of them.
        assertEquals(OrderMilestoneStatus.values().toList(), seen.map { it.status })
        assertEquals(DeliveryStatus.DELIVERED, seen.last().deliveryStatus)
        assertNull(OrderDomainService.nextMilestoneTransition(seen.last()))
    }
}
