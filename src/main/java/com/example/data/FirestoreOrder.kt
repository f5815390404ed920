package com.example.data

import com.example.model.BilingualText
import com.example.model.CartPricingBreakdown
import com.example.model.CustomerOrder
import com.example.model.DeliveryAddress
import com.example.model.DeliverySlot
import com.example.model.DemoPaymentMethod
import com.example.model.OrderMilestoneStatus
import com.example.model.PaymentStatus
import com.example.model.PurchasedLineItem
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.ServerTimestamp

/**
 * Firestore document shape of a customer order; enum-backed fields are stored by name.
 */
@IgnoreExtraProperties
data class FirestoreOrder(
    @DocumentId val id: String = "",
    val userId: String = "",
    val referenceNumber: String = "",
    val status: String = OrderMilestoneStatus.ORDER_RECORDED_DEMO.name,
    val cityId: String = "riyadh",
    val recipientName: String = "",
    val phoneNumber: String = "",
    val district: String = "",
    val streetAndBuilding: String = "",
    val deliveryNotes: String = "",
    val deliverySlotName: String = DeliverySlot.EVENING.name,
    val paymentMethodName: String = DemoPaymentMethod.DEMO_MADA.name,
    val promoCode: String = "",
    val itemCount: Long = 1,
    val subtotalSar: Long = 0,
    val discountSar: Long = 0,
    val deliveryFeeSar: Long = 0,
    val netExclVatSar: Long = 0,
    val vatIncludedSar: Long = 0,
    val totalSar: Long = 0,
    val demoPayment: Boolean = true,
    val lineItemsSummary: List<Map<String, Any?>> = emptyList(),
    @ServerTimestamp val createdAt: Timestamp? = null,
    @ServerTimestamp val updatedAt: Timestamp? = null
) {
    /**
     * Never throws on missing or malformed data; any unrecognised or absent value falls back to a
     * default rather than failing the whole read.
     */
    fun toDomain(): CustomerOrder {
        // Matching is by exact enum name, so a renamed or removed milestone constant in stored
        // data silently becomes ORDER_RECORDED_DEMO.
        val milestone = OrderMilestoneStatus.entries.find { it.name == status }
            ?: OrderMilestoneStatus.ORDER_RECORDED_DEMO
        // An unknown slot name becomes EVENING, matching the field's own default.
        val slot = DeliverySlot.entries.find { it.name == deliverySlotName } ?: DeliverySlot.EVENING
        // An unknown method name becomes DEMO_MADA; this resolved method, not the raw string,
        // later drives the payment status.
        val payMethod = DemoPaymentMethod.entries.find { it.name == paymentMethodName } ?: DemoPaymentMethod.DEMO_MADA
        // Numeric entries are read through Number because a map value may come back as Long or
        // Double; for example, a stored quantity of 2 becomes quantity 2, while a missing or
        // non-numeric quantity becomes 1. Missing text keys become empty strings, and a missing
        // finishHex gets a fixed colour default.
        val lineItems = lineItemsSummary.map { map ->
            PurchasedLineItem(
                pieceId = map["pieceId"] as? String ?: "",
                finishId = map["finishId"] as? String ?: "",
                sku = map["sku"] as? String ?: "",
                pieceTitle = BilingualText(
                    map["titleEn"] as? String ?: "",
                    map["titleAr"] as? String ?: ""
                ),
                finishName = BilingualText(
                    map["finishNameEn"] as? String ?: "",
                    map["finishNameAr"] as? String ?: ""
                ),
                finishHex = (map["finishHex"] as? Number)?.toLong() ?: 0xFFF5F1E8L,
                quantity = (map["quantity"] as? Number)?.toInt() ?: 1,
                unitPriceSar = (map["unitPriceSar"] as? Number)?.toInt() ?: 0,
                lineTotalSar = (map["lineTotalSar"] as? Number)?.toInt() ?: 0
            )
        }
        // Computed once and passed to both deliveryStatus and the payment status factory, so the
        // two stay consistent with the same milestone.
        val delivery = milestone.toDeliveryStatus()
        // createdAt can be null before the server timestamp is written, so the current device time
        // is used instead; a blank promo code becomes null.
        return CustomerOrder(
            id = id,
            referenceNumber = referenceNumber,
            status = milestone,
            createdEpochMillis = createdAt?.toDate()?.time ?: System.currentTimeMillis(),
            cityId = cityId,
            address = DeliveryAddress(
                recipientName = recipientName,
                phoneNumber = phoneNumber,
                district = district,
                streetAndBuilding = streetAndBuilding,
                deliveryNotes = deliveryNotes
            ),
            deliverySlot = slot,
            paymentMethod = payMethod,
            items = lineItems,
            pricing = CartPricingBreakdown(
                itemCount = itemCount.toInt(),
                subtotalSar = subtotalSar.toInt(),
                discountSar = discountSar.toInt(),
                appliedPromoCode = promoCode.takeIf { it.isNotBlank() },
                deliveryFeeSar = deliveryFeeSar.toInt(),
                netExclVatSar = netExclVatSar.toInt(),
                vatIncludedSar = vatIncludedSar.toInt(),
                totalSar = totalSar.toInt()
            ),
            demoPayment = demoPayment,
            deliveryStatus = delivery,
            paymentStatus = PaymentStatus.fromMethodAndDelivery(payMethod, delivery)
        )
    }
}
