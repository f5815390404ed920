/*
 * Holds the app's whole screen state as one immutable snapshot. It covers catalog data and
 * filters, bag and checkout choices, account and cloud status, and receipts. The bag totals
 * exposed to the UI are read from the precomputed cartPricing breakdown rather than summed from
 * bagItems here. They stay consistent with the bag only if whatever replaces bagItems also
 * replaces cartPricing. Piece and city lookups delegate to CatalogQueryEngine over the lists this
 * state holds.
 */
package com.example.ui

import com.example.domain.CatalogQueryEngine
import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.model.BilingualText
import com.example.model.CartPricingBreakdown
import com.example.model.CatalogFilterState
import com.example.model.ConsultationReceipt
import com.example.model.CuratedCollection
import com.example.model.CustomerOrder
import com.example.model.CustomerProfile
import com.example.model.DeliveryAddress
import com.example.model.DeliverySlot
import com.example.model.DemoPaymentMethod
import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.example.model.NotificationPreferences
import com.example.model.OrderReceipt
import com.example.model.PromoCode
import com.example.model.RoomCategory
import com.example.model.SaudiCity
import com.example.model.SavedAddressEntry
import com.example.model.SupportTicketReceipt

/**
 * Defaults describe a signed-out guest with an empty catalog: Arabic language, one default city
 * that is both the only listed city and the selected one, evening delivery, the demo mada method,
 * and a 1000 to 40000 SAR price range. The receipts, applied promo and error texts start as null.
 */
data class DarUiState(
    val language: AppLanguage = AppLanguage.AR,
    val isEveningTheme: Boolean = false,
    val filter: CatalogFilterState = CatalogFilterState(),
    val recentSearches: List<String> = emptyList(),
    val recentlyViewedPieces: List<FurniturePiece> = emptyList(),
    val allCategories: List<RoomCategory> = RoomCategory.entries,
    val allCollections: List<CuratedCollection> = emptyList(),
    val allPieces: List<FurniturePiece> = emptyList(),
    val filteredPieces: List<FurniturePiece> = emptyList(),
    val allCities: List<SaudiCity> = listOf(DEFAULT_SAUDI_CITY),
    val allPromoCodes: List<PromoCode> = emptyList(),
    val signatureMaterials: List<MaterialFinish> = emptyList(),
    val searchSuggestions: List<BilingualText> = emptyList(),
    val recommendedIds: List<String> = emptyList(),
    val minCatalogPriceSar: Int = 1000,
    val maxCatalogPriceSar: Int = 40000,
    val wishlistIds: Set<String> = emptySet(),
    val bagItems: List<BagItem> = emptyList(),
    val selectedCity: SaudiCity = DEFAULT_SAUDI_CITY,
    val appliedPromo: PromoCode? = null,
    val promoError: BilingualText? = null,
    val cartPricing: CartPricingBreakdown = CartPricingBreakdown(),
    val deliveryAddress: DeliveryAddress = DeliveryAddress(),
    val deliverySlot: DeliverySlot = DeliverySlot.EVENING,
    val paymentMethod: DemoPaymentMethod = DemoPaymentMethod.DEMO_MADA,
    val orderReceipt: OrderReceipt? = null,
    val consultationReceipt: ConsultationReceipt? = null,
    val isSignedIn: Boolean = false,
    val needsProfileSetup: Boolean = false,
    val cloudLoadState: CloudLoadState = CloudLoadState.Guest,
    val accountActionState: AccountActionState = AccountActionState.Idle,
    val customerProfile: CustomerProfile = CustomerProfile(),
    val notificationPreferences: NotificationPreferences = NotificationPreferences(),
    val savedAddresses: List<SavedAddressEntry> = emptyList(),
    val orderHistory: List<CustomerOrder> = emptyList(),
    val supportTickets: List<SupportTicketReceipt> = emptyList(),
    val accountDeletionState: AccountDeletionState = AccountDeletionState.Idle,
    val checkoutError: BilingualText? = null
) {
    // These four getters only pass through fields of cartPricing, so the delivery fee appears here
    // under the white-glove name and none of them is recomputed from bagItems.
    val totalBagCount: Int get() = cartPricing.itemCount
    val bagSubtotalSar: Int get() = cartPricing.subtotalSar
    val whiteGloveFeeSar: Int get() = cartPricing.deliveryFeeSar
    val bagTotalSar: Int get() = cartPricing.totalSar
    // Searches allPieces rather than filteredPieces, so a piece hidden by the current filter can
    // still be found. With the default empty catalog it may return null for any id.
    fun findPiece(id: String): FurniturePiece? = CatalogQueryEngine.findPiece(id, allPieces)

    // Unknown city ids fall back to the currently selected city.
    fun findCity(cityId: String): SaudiCity = CatalogQueryEngine.findCity(cityId, allCities) ?: selectedCity
}
