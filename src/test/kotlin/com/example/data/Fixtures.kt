package com.example.data

import com.example.model.BilingualText
import com.example.model.CartPricingBreakdown
import com.example.model.CustomerOrder
import com.example.model.DeliveryAddress
import com.example.model.DeliverySlot
import com.example.model.DemoPaymentMethod
import com.example.model.OrderMilestoneStatus
import com.example.model.PurchasedLineItem
import com.example.model.SavedAddressEntry
import com.example.model.SupportTicketReceipt
import com.example.model.SupportTopic

internal val homeAddress = DeliveryAddress("Noura Saleh", "0551234567", "Al Olaya", "King Fahd Rd 12", "Gate 2")

internal fun savedAddress(id: String, default: Boolean = false) =
    SavedAddressEntry(id, "Home $id", "diriyah", homeAddress, default)

internal fun order(id: String, status: OrderMilestoneStatus = OrderMilestoneStatus.ORDER_RECORDED_DEMO) = CustomerOrder(
    id = id, referenceNumber = id.replace('_', '-'), status = status, createdEpochMillis = 1_700_000_000_000,
    cityId = "alula", address = homeAddress, deliverySlot = DeliverySlot.MORNING,
    paymentMethod = DemoPaymentMethod.DEMO_CARD,
    items = listOf(
        PurchasedLineItem("alula_boucle_sofa", "boucle_ivory", "SKU-A", BilingualText("Sofa", "أريكة"),
            BilingualText("Ivory", "عاجي"), 0xFFF5F1E8, 2, 22_400, 44_800),
    ),
    pricing = CartPricingBreakdown(2, 44_800, 4_000, "DAR10", 0, 10_000, 35_478, 5_322, 40_800),
)

internal fun ticket(id: String) = SupportTicketReceipt(
    id, id.replace('_', '-'), SupportTopic.RETURNS_EXCHANGE, "Noura Saleh", "noura@example.com",
    "DAR-1", "The bench arrived scratched.", 1_700_000_000_000,
)

/**
 * Robolectric's SDK 35 has the platform's credential service, which answers nobody; without it
 * Credential Manager uses the provider the manifest declares (the Google account stand-in), as on
 * Android 13 and below. Call before the app first asks for a CredentialManager.
 */
internal fun useManifestCredentialProvider() =
    org.robolectric.shadows.ShadowServiceManager.setServiceAvailability(android.content.Context.CREDENTIAL_SERVICE, false)
