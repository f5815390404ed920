/*
 * Validates profile and support-inquiry input, turns bag lines into priced purchase lines,
 * assembles a placed order with its receipt, and computes an order's next lifecycle step.
 * Validators return Invalid with a bilingual message or Valid with trimmed, length-capped fields.
 * buildSupportTicket accepts only the Valid form, so validation must come first. The object holds
 * no state: reference numbers and timestamps come from callers.
 */
package com.example.domain

import com.example.model.BagItem
import com.example.model.BilingualText
import com.example.model.CartPricingBreakdown
import com.example.model.CustomerOrder
import com.example.model.DeliveryAddress
import com.example.model.DeliverySlot
import com.example.model.DemoPaymentMethod
import com.example.model.FurniturePiece
import com.example.model.OrderMilestoneStatus
import com.example.model.OrderReceipt
import com.example.model.PaymentStatus
import com.example.model.PurchasedLineItem
import com.example.model.SaudiCity
import com.example.model.SupportTicketReceipt
import com.example.model.SupportTopic

/** Runtime checkout validation, order line building, and order lifecycle progression. */
object OrderDomainService {

    fun validateProfile(
        displayName: String,
        phone: String,
        preferredCityId: String
    ): ProfileValidationResult {
        val name = displayName.trim()
        // Length is counted after trimming, so "  A " counts as 1 character and is rejected.
        if (name.length < 2) {
            return ProfileValidationResult.Invalid(
                BilingualText(
                    "Please enter at least 2 characters for your full name.",
                    "يرجى إدخال حرفين على الأقل للاسم الكامل."
                )
            )
        }
        val phoneTrimmed = phone.trim()
        // A blank phone is allowed. A nonblank one is checked by building a DeliveryAddress that
        // holds only that number and asking it for isPhoneValid.
        if (phoneTrimmed.isNotEmpty() && !DeliveryAddress(
                phoneNumber = phoneTrimmed
            ).isPhoneValid()
        ) {
            return ProfileValidationResult.Invalid(
                BilingualText(
                    "Enter a valid Saudi mobile (05XXXXXXXX) or leave blank.",
                    "أدخل رقم جوال سعودي صحيح (05XXXXXXXX) أو اتركه فارغاً."
                )
            )
        }
        // A blank city id falls back to "riyadh". The 80- and 24-character caps come after the
        // checks, so they truncate rather than reject.
        return ProfileValidationResult.Valid(
            displayName = name.take(80),
            phone = phoneTrimmed.take(24),
            preferredCityId = preferredCityId.ifBlank { "riyadh" }
        )
    }

    fun validateSupportInquiry(
        topic: SupportTopic,
        customerName: String,
        contact: String,
        relatedOrderRef: String,
        message: String
    ): SupportValidationResult {
        val name = customerName.trim()
        val contactTrimmed = contact.trim()
        val text = message.trim()
        // All three fields are checked after trimming and share one message. For example, a
        // 9-character message fails even when the name and contact pass.
        if (name.length < 2 || contactTrimmed.length < 5 || text.length < 10) {
            return SupportValidationResult.Invalid(
                BilingualText(
                    "Please enter your name, contact info (min 5 chars), and inquiry (min 10 chars).",
                    "يرجى إدخال الاسم وبيانات التواصل (٥ أحرف على الأقل) ونص الاستفسار (١٠ أحرف على الأقل)."
                )
            )
        }
        // The related order reference is optional: it is only trimmed and capped at 32 characters,
        // with no minimum length.
        return SupportValidationResult.Valid(
            topic = topic,
            customerName = name.take(80),
            contactPhoneOrEmail = contactTrimmed.take(120),
            relatedOrderRef = relatedOrderRef.trim().take(32),
            message = text.take(1000)
        )
    }

    fun buildSupportTicket(
        validated: SupportValidationResult.Valid,
        referenceNumber: String,
        createdEpochMillis: Long,
        syncedToCloud: Boolean
    ): SupportTicketReceipt {
        // The id is the reference with hyphens turned into underscores. For example, "SUP-42"
        // becomes "SUP_42", the same form used for order ids.
        return SupportTicketReceipt(
            id = referenceNumber.replace("-", "_"),
            referenceNumber = referenceNumber,
            topic = validated.topic,
            customerName = validated.customerName,
            contactPhoneOrEmail = validated.contactPhoneOrEmail,
            relatedOrderRef = validated.relatedOrderRef,
            message = validated.message,
            createdEpochMillis = createdEpochMillis,
            syncedToCloud = syncedToCloud
        )
    }

    fun buildPurchasedLineItems(
        bagItems: List<BagItem>,
        catalogPieces: List<FurniturePiece>
    ): List<PurchasedLineItem> {
        val catalogById = catalogPieces.associateBy { it.id }
        // Bag lines whose piece is missing from the catalog are dropped, so the result can be
        // shorter than the bag or empty.
        return bagItems.mapNotNull { bagItem ->
            val piece = catalogById[bagItem.pieceId] ?: return@mapNotNull null
            val variant = CatalogQueryEngine.findVariant(piece, bagItem.finishId)
            val finish = variant.finish
            // Quantity is clamped to 1..20: 0 becomes 1 and 25 becomes 20. The line total uses the
            // clamped value.
            val quantity = bagItem.quantity.coerceIn(1, 20)
            // The price is looked up for the resolved variant id. For example, a unit price of 450
            // and a quantity of 3 give a line total of 1350.
            val unitPrice = piece.effectivePriceSar(variant.id)
            PurchasedLineItem(
                pieceId = piece.id,
                finishId = finish.id,
                sku = variant.sku,
                pieceTitle = piece.title,
                finishName = finish.name,
                finishHex = finish.swatchHex,
                quantity = quantity,
                unitPriceSar = unitPrice,
                lineTotalSar = unitPrice * quantity
            )
        }
    }

    /**
     * Returns null for an empty bag, an invalid address, or a bag with no catalog matches. The
     * pricing breakdown is stored as given and is not recomputed from the items.
     */
    fun createOrderAndReceipt(
        bagItems: List<BagItem>,
        catalogPieces: List<FurniturePiece>,
        selectedCity: SaudiCity,
        deliveryAddress: DeliveryAddress,
        deliverySlot: DeliverySlot,
        paymentMethod: DemoPaymentMethod,
        pricing: CartPricingBreakdown,
        referenceNumber: String,
        createdEpochMillis: Long
    ): PlacedOrderBundle? {
        if (bagItems.isEmpty() || !deliveryAddress.isValid()) return null
        val purchasedItems = buildPurchasedLineItems(bagItems, catalogPieces)
        if (purchasedItems.isEmpty()) return null
        // Text fields are trimmed after validation, so the order and the receipt store the same
        // cleaned address.
        val normalizedAddress = deliveryAddress.copy(
            recipientName = deliveryAddress.recipientName.trim(),
            phoneNumber = deliveryAddress.phoneNumber.trim(),
            district = deliveryAddress.district.trim(),
            streetAndBuilding = deliveryAddress.streetAndBuilding.trim(),
            deliveryNotes = deliveryAddress.deliveryNotes.trim()
        )
        // Every new order starts at ORDER_RECORDED_DEMO. Its delivery status is derived the same
        // way nextMilestoneTransition derives later ones.
        val initialMilestone = OrderMilestoneStatus.ORDER_RECORDED_DEMO
        val initialDelivery = initialMilestone.toDeliveryStatus()
        // The initial payment status depends only on the payment method. Both records are flagged
        // as demo payments.
        val initialPayment = paymentMethod.initialPaymentStatus()
        val receipt = OrderReceipt(
            referenceNumber = referenceNumber,
            city = selectedCity,
            address = normalizedAddress,
            deliverySlot = deliverySlot,
            paymentMethod = paymentMethod,
            items = purchasedItems,
            pricing = pricing,
            isDemoPayment = true,
            paymentStatus = initialPayment,
            deliveryStatus = initialDelivery
        )
        // The order and receipt are built from the same values so they agree.
        val order = CustomerOrder(
            id = referenceNumber.replace("-", "_"),
            referenceNumber = referenceNumber,
            status = initialMilestone,
            createdEpochMillis = createdEpochMillis,
            cityId = selectedCity.id,
            address = normalizedAddress,
            deliverySlot = deliverySlot,
            paymentMethod = paymentMethod,
            items = purchasedItems,
            pricing = pricing,
            demoPayment = true,
            deliveryStatus = initialDelivery,
            paymentStatus = initialPayment
        )
        return PlacedOrderBundle(order = order, receipt = receipt)
    }

    /**
     * Does not modify the order; it only returns the statuses for the step after its current one.
     */
    fun nextMilestoneTransition(order: CustomerOrder): MilestoneTransition? {
        // A status with no next step yields null, so advancing stops at the last milestone.
        val nextMilestone = order.status.nextStepOrNull() ?: return null
        val nextDelivery = nextMilestone.toDeliveryStatus()
        // Payment status is recomputed from the method and the new delivery status, ignoring the
        // order's current payment status.
        val nextPayment = PaymentStatus.fromMethodAndDelivery(order.paymentMethod, nextDelivery)
        return MilestoneTransition(
            nextMilestone = nextMilestone,
            nextDeliveryStatus = nextDelivery,
            nextPaymentStatus = nextPayment
        )
    }
}
