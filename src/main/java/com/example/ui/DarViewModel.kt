/*
 * Combines persisted preferences, in-memory catalog filter and checkout drafts, and a cloud
 * snapshot that follows Firebase sign-in into a single DarUiState stream for the UI. Commands
 * update that state by writing to MutableStateFlows or to repositories. Most commands read
 * uiState.value when they are called to decide between the local store and the cloud. The combined
 * state picks up each write when the backing flow emits again. Call prepareSignOut before signing
 * out, and onGoogleSignedIn after signing in, so cloud syncing and the move of guest data line up
 * with the session.
 */
package com.example.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.AddressRepository
import com.example.data.CartRepository
import com.example.data.CatalogRepository
import com.example.data.CloudCartRepository
import com.example.data.CloudWishlistRepository
import com.example.data.CustomerAccountRepository
import com.example.data.CustomerRepository
import com.example.data.DarBackend
import com.example.data.DarPreferencesRepository
import com.example.data.LocalCatalogRepository
import com.example.data.OfflineCloudRepositories
import com.example.data.OrderRepository
import com.example.data.PersistedPreferences
import com.example.data.WishlistRepository
import com.example.data.authStateFlow
import com.example.domain.CatalogQueryEngine
import com.example.domain.OrderDomainService
import com.example.domain.PricingCalculator
import com.example.domain.ProfileValidationResult
import com.example.domain.PromoValidationResult
import com.example.domain.SupportValidationResult
import com.example.model.AppLanguage
import com.example.model.AvailabilityStatus
import com.example.model.BilingualText
import com.example.model.CartPricingBreakdown
import com.example.model.CatalogFilterState
import com.example.model.CatalogSort
import com.example.model.ConsultationReceipt
import com.example.model.CustomerOrder
import com.example.model.CustomerProfile
import com.example.model.DeliveryAddress
import com.example.model.DeliverySlot
import com.example.model.DemoPaymentMethod
import com.example.model.DimensionScale
import com.example.model.MaterialType
import com.example.model.NotificationPreferences
import com.example.model.OrderReceipt
import com.example.model.PaletteColorFamily
import com.example.model.RoomCategory
import com.example.model.SaudiCity
import com.example.model.SavedAddressEntry
import com.example.model.SupportTopic
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.auth
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Cart and wishlist default to the preferences repository. Every cloud-facing repository defaults
 * to cloudRepository, or to OfflineCloudRepositories when it is null. A null cloudRepository also
 * keeps cloudSnapshotFlow on the default snapshot, so the UI then reads only local data.
 */
class DarViewModel(
    private val prefsRepository: DarPreferencesRepository,
    private val cloudRepository: CustomerAccountRepository?,
    private val catalogRepository: CatalogRepository = LocalCatalogRepository(),
    internal val cartRepository: CartRepository = prefsRepository,
    internal val wishlistRepository: WishlistRepository = prefsRepository,
    internal val customerRepository: CustomerRepository = cloudRepository ?: OfflineCloudRepositories,
    internal val addressRepository: AddressRepository = cloudRepository ?: OfflineCloudRepositories,
    internal val orderRepository: OrderRepository = cloudRepository ?: OfflineCloudRepositories,
    internal val cloudWishlistRepository: CloudWishlistRepository = cloudRepository ?: OfflineCloudRepositories,
    internal val cloudCartRepository: CloudCartRepository = cloudRepository ?: OfflineCloudRepositories,
) : ViewModel() {

    /** Bumped by [retryCloudSync] to force a fresh cloud snapshot. */
    private val cloudRefreshTick = MutableStateFlow(0)

    /**
     * Catalog filter, search text and sort live only in this flow, not in the preferences
     * repository. Every filter command replaces the whole value with a copy, so the combined state
     * recomputes once per change.
     */
    private val filterState = MutableStateFlow(CatalogFilterState())

    /**
     * Whether the active session should load and sync cloud data. Turned off in [prepareSignOut].
     */
    private val cloudSyncActive = MutableStateFlow(true)

    /**
     * Re-evaluates whenever the auth user, the refresh tick or the sync flag emits.
     * transformLatest cancels the snapshot collection of the previous value, so an old user's data
     * stops flowing as soon as the user changes or syncing is turned off. Bumping the tick for the
     * same user restarts observeCloudSnapshot from its first emission.
     */
    private val cloudSnapshotFlow = combine(
        Firebase.auth.authStateFlow(),
        cloudRefreshTick,
        cloudSyncActive,
    ) { user, _, syncActive -> user to (cloudRepository != null && syncActive) }
        .transformLatest { (user, syncActive) ->
            if (user == null || !syncActive || cloudRepository == null) {
                // uiState treats the session as signed in only when the snapshot carries a
                // non-blank uid, so this branch makes the rest of the state fall back to local
                // preferences.
                emit(CloudUserSnapshot())
            } else {
                // emitAll keeps forwarding the user's snapshots until the next upstream change
                // cancels this block.
                emitAll(observeCloudSnapshot(user))
            }
        }

    /** The signed-in user's cloud data as one stream of snapshots, Loading first (emitCloudSnapshots). */
    private fun observeCloudSnapshot(user: FirebaseUser): Flow<CloudUserSnapshot> =
        flow { emitCloudSnapshots(this@DarViewModel, user) }

    /**
     * Turning the sync flag off switches cloudSnapshotFlow to the default snapshot, even before
     * auth reports the sign-out. Filters and persisted preferences are left as they are. Syncing
     * stays off until onGoogleSignedIn or retryCloudSync turns it back on.
     */
    fun prepareSignOut() {
        // Stop cloud syncing for the outgoing session before resetting the rest of the state.
        cloudSyncActive.value = false
        accountActionState.value = AccountActionState.Idle
        orderReceipt.value = null
        consultationReceipt.value = null
        checkoutDraft.value = CheckoutDraftState()
    }

    /**
     * The current UI state is captured before launching, so the profile is seeded with the city
     * and language shown at sign-in time. The Firebase display name is used unless blank, in which
     * case the guest display name is used. Guest data is then copied to the cloud.
     */
    fun onGoogleSignedIn(user: FirebaseUser) {
        cloudSyncActive.value = true
        val state = uiState.value
        viewModelScope.launch {
            val prefs = prefsRepository.preferencesFlow.first()
            customerRepository.ensureProfileExists(
                fallbackName = user.displayName.orEmpty().ifBlank { prefs.guestDisplayName },
                email = user.email.orEmpty(),
                cityId = state.selectedCity.id,
                language = state.language,
                notifications = prefs.notificationPreferences,
            )
            // The wishlist counts only when the shopper customized it. Wishlist IDs that were
            // never customized are not pushed to the account.
            val hasGuestData =
                prefs.localSavedAddresses.isNotEmpty() ||
                    prefs.localOrderHistory.isNotEmpty() ||
                    prefs.localSupportTickets.isNotEmpty() ||
                    prefs.bagItems.isNotEmpty() ||
                    (prefs.wishlistCustomized && prefs.wishlistIds.isNotEmpty())
            // With nothing to move, the local guest data is left untouched and nothing is cleared.
            if (!hasGuestData) return@launch
            // Each step is written as call().isSuccess && merged, so the call runs before the flag
            // is checked. A failure therefore does not skip the later calls. For example, a failed
            // address save still lets orders, tickets, cart and wishlist be sent, but merged stays
            // false.
            var merged = true
            // Invalid saved addresses are skipped and do not turn merged false.
            prefs.localSavedAddresses.forEach { entry ->
                if (entry.isValid) merged = addressRepository.saveAddress(entry).isSuccess && merged
            }
            prefs.localOrderHistory.forEach { order ->
                merged = orderRepository.recordOrder(order).isSuccess && merged
            }
            prefs.localSupportTickets.forEach { ticket ->
                merged = orderRepository.submitSupportTicket(ticket).isSuccess && merged
            }
            // Bag lines are merged into the cloud cart, not replacing it.
            if (prefs.bagItems.isNotEmpty()) merged = cloudCartRepository.mergeCartItems(prefs.bagItems).isSuccess && merged
            // The same rule as in hasGuestData, so the wishlist is merged only when it was counted
            // as guest data.
            if (prefs.wishlistCustomized && prefs.wishlistIds.isNotEmpty()) {
                merged = cloudWishlistRepository.mergeWishlistItems(prefs.wishlistIds).isSuccess && merged
            }
            // Runs only after every merge call has succeeded. A failure or an exception in one of
            // them leaves the local copy in place for the next sign-in.
            if (merged) prefsRepository.clearGuestMigrationData()
        }
    }

    /**
     * Both writes are needed. The flag alone would not restart a session that was already syncing,
     * and the tick alone would not resume a session stopped by prepareSignOut.
     */
    fun retryCloudSync() {
        cloudSyncActive.value = true
        cloudRefreshTick.value += 1
    }

    /**
     * Returns the account banner to Idle after the UI has shown a Success or Error.
     */
    fun clearAccountActionState() {
        accountActionState.value = AccountActionState.Idle
    }

    /**
     * Validation runs synchronously, so an invalid form sets Error at once, before any coroutine
     * starts. The chosen city is saved locally in both modes. Guests keep the name and phone on
     * the device. Members have the whole profile written through customerRepository.
     */
    fun saveCustomerProfile(displayName: String, phone: String, preferredCityId: String) {
        val validation = OrderDomainService.validateProfile(displayName, phone, preferredCityId)
        if (validation is ProfileValidationResult.Invalid) {
            accountActionState.value = AccountActionState.Error(validation.error)
            return
        }
        // Past the Invalid check the result is taken as Valid, whose trimmed or normalized fields
        // are used from here on.
        val valid = validation as ProfileValidationResult.Valid
        val state = uiState.value
        viewModelScope.launch {
            accountActionState.value = AccountActionState.Loading
            prefsRepository.setSelectedCity(valid.preferredCityId)
            // state.isSignedIn was captured before launch, so a sign-in during the save does not
            // switch branches halfway.
            if (!state.isSignedIn) {
                prefsRepository.saveGuestProfile(valid.displayName, valid.phone)
                accountActionState.value = AccountActionState.Success(
                    BilingualText(
                        "Guest profile updated on this device.",
                        "تم تحديث بيانات الضيف على هذا الجهاز.",
                    ),
                )
                return@launch
            }
            // The email is taken from the current profile, not from the form. Language and
            // notification settings are sent from the current state along with the edited fields.
            val result = customerRepository.upsertProfile(
                displayName = valid.displayName,
                email = state.customerProfile.email,
                phone = valid.phone,
                preferredCityId = valid.preferredCityId,
                preferredLanguage = state.language,
                notifications = state.notificationPreferences,
            )
            // The English message prefers the exception's localized message. The Arabic text is
            // always the fixed fallback.
            accountActionState.value = result.fold(
                onSuccess = {
                    AccountActionState.Success(
                        BilingualText(
                            "Member profile saved to your DAR account.",
                            "تم حفظ الملف الشخصي في حسابك السحابي.",
                        ),
                    )
                },
                onFailure = {
                    AccountActionState.Error(
                        BilingualText(
                            it.localizedMessage ?: "Cloud profile update failed.",
                            "تعذر تحديث الملف الشخصي سحابياً.",
                        ),
                    )
                },
            )
        }
    }

    /**
     * The device copy is always written first. The cloud copy is updated only for members. Neither
     * result is turned into an accountActionState change.
     */
    fun updateNotificationPreferences(updated: NotificationPreferences) {
        val state = uiState.value
        viewModelScope.launch {
            prefsRepository.saveNotificationPreferences(updated)
            if (state.isSignedIn) {
                customerRepository.updateNotificationPreferences(updated)
            }
        }
    }

    /**
     * Invalid entries are rejected before anything is stored, with a message listing the required
     * fields. A valid entry goes to local storage for guests or to addressRepository for members.
     * When it is marked default, it also becomes the checkout address.
     */
    fun saveAddressEntry(entry: SavedAddressEntry) {
        if (!entry.isValid) {
            accountActionState.value = AccountActionState.Error(
                BilingualText(
                    "Please enter a label, name, valid 05XXXXXXXX mobile, district, and street.",
                    "يرجى استكمال اسم العنوان والمستلم والجوال السعودي والحي والشارع.",
                ),
            )
            return
        }
        val state = uiState.value
        // A blank id means a new entry. It gets "addr_" plus the first ten characters of a random
        // UUID with dashes removed, giving an id such as addr_3f2a9c01b7. A non-blank id is kept,
        // so saving an existing entry updates it.
        val resolvedEntry = if (entry.id.isBlank()) {
            entry.copy(id = "addr_${UUID.randomUUID().toString().replace("-", "").take(10)}")
        } else {
            entry
        }
        viewModelScope.launch {
            accountActionState.value = AccountActionState.Loading
            // A default entry also becomes the checkout delivery address and selected city, for
            // guests and members alike, before the address itself is stored.
            if (resolvedEntry.defaultAddress) {
                prefsRepository.saveDeliveryAddress(resolvedEntry.address)
                prefsRepository.setSelectedCity(resolvedEntry.cityId)
            }
            if (!state.isSignedIn) {
                prefsRepository.saveLocalAddress(resolvedEntry)
                accountActionState.value = AccountActionState.Success(
                    BilingualText("Address saved for guest checkout.", "تم حفظ العنوان محلياً."),
                )
                return@launch
            }
            val result = addressRepository.saveAddress(resolvedEntry)
            accountActionState.value = result.fold(
                onSuccess = {
                    AccountActionState.Success(
                        BilingualText("Delivery address saved.", "تم حفظ عنوان التوصيل."),
                    )
                },
                onFailure = {
                    AccountActionState.Error(
                        BilingualText(
                            it.localizedMessage ?: "Cloud address save failed.",
                            "تعذر حفظ العنوان سحابياً.",
                        ),
                    )
                },
            )
        }
    }

    /**
     * Guests lose the entry from local storage. Members delete it through addressRepository, and a
     * failure shows the cloud error.
     */
    fun deleteSavedAddress(addressId: String) {
        val state = uiState.value
        viewModelScope.launch {
            accountActionState.value = AccountActionState.Loading
            if (!state.isSignedIn) {
                prefsRepository.deleteLocalAddress(addressId)
                accountActionState.value = AccountActionState.Success(
                    BilingualText("Address removed.", "تم حذف العنوان."),
                )
                return@launch
            }
            val result = addressRepository.deleteAddress(addressId)
            accountActionState.value = result.fold(
                onSuccess = {
                    AccountActionState.Success(
                        BilingualText("Address removed.", "تم حذف العنوان."),
                    )
                },
                onFailure = {
                    AccountActionState.Error(
                        BilingualText(
                            it.localizedMessage ?: "Failed to remove cloud address.",
                            "تعذر حذف العنوان من السحابة.",
                        ),
                    )
                },
            )
        }
    }

    /**
     * Writes the checkout address and city locally, then marks the entry as default in the store
     * that matches the sign-in state. No Loading or result state is shown, and the repository
     * results are not checked.
     */
    fun setDefaultSavedAddress(addressEntry: SavedAddressEntry) {
        val state = uiState.value
        viewModelScope.launch {
            prefsRepository.saveDeliveryAddress(addressEntry.address)
            prefsRepository.setSelectedCity(addressEntry.cityId)
            if (!state.isSignedIn) {
                prefsRepository.setLocalDefaultAddress(addressEntry.id)
            } else {
                addressRepository.setDefaultAddress(addressEntry.id)
            }
        }
    }

    /**
     * When the domain service returns no next transition, the call ends without touching any
     * state. Otherwise the next milestone is written locally for guests or through orderRepository
     * for members. The message names the new milestone's label in both languages.
     */
    fun advanceOrderMilestonePreview(order: CustomerOrder) {
        val transition = OrderDomainService.nextMilestoneTransition(order) ?: return
        val nextMilestone = transition.nextMilestone
        val state = uiState.value
        viewModelScope.launch {
            accountActionState.value = AccountActionState.Loading
            if (!state.isSignedIn) {
                prefsRepository.advanceLocalOrderMilestone(order.id, nextMilestone)
                accountActionState.value = AccountActionState.Success(
                    BilingualText(
                        "Simulated milestone updated to ${nextMilestone.label.en}.",
                        "تم تحديث المرحلة التجريبية إلى ${nextMilestone.label.ar}.",
                    ),
                )
                return@launch
            }
            val result = orderRepository.advanceOrderMilestone(order.id, nextMilestone)
            accountActionState.value = result.fold(
                onSuccess = {
                    AccountActionState.Success(
                        BilingualText(
                            "Simulated milestone updated to ${nextMilestone.label.en}.",
                            "تم تحديث المرحلة التجريبية إلى ${nextMilestone.label.ar}.",
                        ),
                    )
                },
                onFailure = {
                    AccountActionState.Error(
                        BilingualText(
                            it.localizedMessage ?: "Unable to sync milestone update.",
                            "تعذر مزامنة تحديث المرحلة.",
                        ),
                    )
                },
            )
        }
    }

    /**
     * Validates the inquiry synchronously, then builds the ticket once, so guests and members
     * store the same reference and timestamp. Guests keep the ticket locally. Members submit it
     * through orderRepository.
     */
    fun submitSupportInquiry(
        topic: SupportTopic,
        customerName: String,
        contact: String,
        relatedOrderRef: String,
        message: String,
    ) {
        val validation = OrderDomainService.validateSupportInquiry(
            topic = topic,
            customerName = customerName,
            contact = contact,
            relatedOrderRef = relatedOrderRef,
            message = message,
        )
        if (validation is SupportValidationResult.Invalid) {
            accountActionState.value = AccountActionState.Error(validation.error)
            return
        }
        val valid = validation as SupportValidationResult.Valid
        val state = uiState.value
        // Drawn at random from 1200 to 9989 inclusive, with no check against earlier tickets,
        // giving for example SUP-4821.
        val reference = "SUP-${(1200..9989).random()}"
        // syncedToCloud reflects the sign-in state at build time, before the cloud call's outcome
        // is known.
        val ticket = OrderDomainService.buildSupportTicket(
            validated = valid,
            referenceNumber = reference,
            createdEpochMillis = System.currentTimeMillis(),
            syncedToCloud = state.isSignedIn,
        )
        viewModelScope.launch {
            accountActionState.value = AccountActionState.Loading
            if (!state.isSignedIn) {
                prefsRepository.recordLocalSupportTicket(ticket)
                accountActionState.value = AccountActionState.Success(
                    BilingualText(
                        "Inquiry $reference recorded locally on this device (live agent ticketing is not connected).",
                        "تم تسجيل طلب الدعم $reference محلياً على جهازك (نظام التذاكر المباشر غير متصل).",
                    ),
                )
                return@launch
            }
            val result = orderRepository.submitSupportTicket(ticket)
            accountActionState.value = result.fold(
                onSuccess = {
                    AccountActionState.Success(
                        BilingualText(
                            "Inquiry $reference recorded in your account. Concierge email/SMS dispatch is not connected in demo mode.",
                            "تم تسجيل طلب الدعم $reference في حسابك. الإرسال المباشر للبريد غير مفعّل في الوضع التجريبي.",
                        ),
                    )
                },
                onFailure = {
                    AccountActionState.Error(
                        BilingualText(
                            it.localizedMessage ?: "Cloud inquiry sync failed.",
                            "تعذر مزامنة طلب الدعم سحابياً.",
                        ),
                    )
                },
            )
        }
    }

    /**
     * Delivery slot, payment method and promo error for checkout. Held in memory only and reset by
     * prepareSignOut.
     */
    private val checkoutDraft = MutableStateFlow(CheckoutDraftState())

    /**
     * The receipt of the last placed order. Null hides it. Set by placeDemoOrder and cleared by
     * dismissOrderReceipt or prepareSignOut.
     */
    private val orderReceipt = MutableStateFlow<OrderReceipt?>(null)

    /**
     * Consultation receipt, banner state for account actions, and progress of account deletion.
     * Each is surfaced unchanged through uiState.
     */
    private val consultationReceipt = MutableStateFlow<ConsultationReceipt?>(null)
    private val accountActionState = MutableStateFlow<AccountActionState>(AccountActionState.Idle)
    private val accountDeletionState = MutableStateFlow<AccountDeletionState>(AccountDeletionState.Idle)

    /**
     * The typed combine overloads take at most five flows. The five local sources are grouped here
     * so uiState can combine this bundle with four more flows.
     */
    internal data class SessionBundle(
        val prefs: PersistedPreferences,
        val filter: CatalogFilterState,
        val draft: CheckoutDraftState,
        val receipt: OrderReceipt?,
        val consult: ConsultationReceipt?,
    )

    /**
     * Set only when the live backend fails in placeDemoOrder. Cleared at the start of each order
     * attempt and by clearCheckoutError.
     */
    private val checkoutError = MutableStateFlow<BilingualText?>(null)

    private val baseSessionFlow = combine(
        prefsRepository.preferencesFlow,
        filterState,
        checkoutDraft,
        orderReceipt,
        consultationReceipt,
    ) { prefs, filter, draft, receipt, consult ->
        SessionBundle(prefs, filter, draft, receipt, consult)
    }

    /**
     * Rebuilt on every emission from any source. Cloud collections are used only when the session
     * is signed in and the snapshot is Ready, so a member sees local bag and wishlist data while
     * the cloud loads. WhileSubscribed(5_000) keeps the upstream running for five seconds after
     * the last collector leaves. The seed value carries the catalog so screens can render before
     * the first combination. Until then, and after collection stops, commands that read
     * uiState.value see the seed or the last value.
     */
    val uiState: StateFlow<DarUiState> = combine(
        baseSessionFlow,
        cloudSnapshotFlow,
        accountActionState,
        accountDeletionState,
        checkoutError,
    ) { bundle, cloud, actionState, deletionState, error ->
        val prefs = bundle.prefs
        val filter = bundle.filter
        val draft = bundle.draft
        // Sign-in is derived from the snapshot alone, so after prepareSignOut the UI shows guest
        // data even while Firebase still has a user.
        val signedIn = cloud.uid.isNotBlank()
        val wishlistIds = if (signedIn && cloud.loadState == CloudLoadState.Ready) {
            cloud.wishlistState.productIds
        } else {
            prefs.wishlistIds
        }
        val bagItems = if (signedIn && cloud.loadState == CloudLoadState.Ready) {
            cloud.cartItems
        } else {
            prefs.bagItems
        }
        val products = catalogRepository.products
        val filtered = CatalogQueryEngine.filterAndSort(filter, products)
        // An unknown or missing stored city id falls back to DEFAULT_SAUDI_CITY.
        val city = catalogRepository.findCity(prefs.selectedCityId) ?: DEFAULT_SAUDI_CITY
        val promoCodes = catalogRepository.promoCodes
        // Priced from whichever bag was chosen above, so the totals follow the cloud cart once it
        // is Ready and the local bag otherwise. The stored promo code is passed in for the
        // calculator to accept or drop.
        val cartPricing = PricingCalculator.calculateCartPricing(
            bagItems = bagItems,
            catalogPieces = products,
            selectedCity = city,
            promoCode = prefs.appliedPromoCode,
            promoCodes = promoCodes,
        )
        // Only a code that the pricing result kept is looked up. A stored code that no longer
        // qualifies yields a null appliedPromo.
        val appliedPromo = cartPricing.appliedPromoCode?.let {
            PricingCalculator.findPromo(it, promoCodes)
        }
        // Recently viewed IDs that the catalog no longer contains are dropped, and the stored
        // order is kept.
        val recentViewed = prefs.recentlyViewedIds.mapNotNull { catalogRepository.findProduct(it) }
        // Guests get a profile built from the device fields, with a blank uid. A member without a
        // stored cloud profile gets one assembled from the Firebase name and email, plus the local
        // phone and city, until the cloud profile exists.
        val customerProfile = if (!signedIn) {
            CustomerProfile(
                uid = "",
                displayName = prefs.guestDisplayName,
                email = "",
                phone = prefs.guestPhone,
                preferredCityId = prefs.selectedCityId,
                isGuest = true,
            )
        } else {
            cloud.profile ?: CustomerProfile(
                uid = cloud.uid,
                displayName = cloud.firebaseDisplayName.ifBlank { prefs.guestDisplayName },
                email = cloud.firebaseEmail,
                phone = prefs.guestPhone,
                preferredCityId = prefs.selectedCityId,
                isGuest = false,
            )
        }
        // A member's cloud preferences win when present. A null cloud value, or a guest session,
        // falls back to the device copy.
        val notificationPreferences = (if (signedIn) cloud.notificationPreferences else null)
            ?: prefs.notificationPreferences
        val savedAddresses = if (signedIn && cloud.loadState == CloudLoadState.Ready) {
            cloud.addresses
        } else {
            prefs.localSavedAddresses
        }
        val orders = if (signedIn && cloud.loadState == CloudLoadState.Ready) {
            // Cloud orders and tickets are sorted newest first here. Local lists are used in their
            // stored order.
            cloud.orders.sortedByDescending { it.createdEpochMillis }
        } else {
            prefs.localOrderHistory
        }
        val supportTickets = if (signedIn && cloud.loadState == CloudLoadState.Ready) {
            cloud.supportTickets.sortedByDescending { it.createdEpochMillis }
        } else {
            prefs.localSupportTickets
        }
        // Only the first saved entry flagged as default is used, if several carry the flag.
        val defaultAddress = savedAddresses.firstOrNull { it.defaultAddress }?.address
        // The stored checkout address wins when valid. Otherwise the default saved address is
        // used. Otherwise the stored address is returned even though it is invalid, so the form
        // can show what was typed.
        val deliveryAddress = when {
            prefs.deliveryAddress.isValid() -> prefs.deliveryAddress
            defaultAddress != null -> defaultAddress
            else -> prefs.deliveryAddress
        }
        // The catalog's price range. Its first and last ends become the slider bounds.
        val priceBounds = catalogRepository.priceBoundsSar
        DarUiState(
            language = prefs.language,
            isEveningTheme = prefs.isEveningTheme,
            filter = filter,
            recentSearches = prefs.recentSearches,
            recentlyViewedPieces = recentViewed,
            allCategories = catalogRepository.categories,
            allCollections = catalogRepository.collections,
            allPieces = products,
            filteredPieces = filtered,
            allCities = catalogRepository.cities,
            allPromoCodes = promoCodes,
            signatureMaterials = catalogRepository.signatureMaterials,
            searchSuggestions = catalogRepository.searchSuggestions,
            recommendedIds = catalogRepository.recommendedProductIds,
            minCatalogPriceSar = priceBounds.first,
            maxCatalogPriceSar = priceBounds.last,
            wishlistIds = wishlistIds,
            bagItems = bagItems,
            selectedCity = city,
            appliedPromo = appliedPromo,
            promoError = draft.promoError,
            cartPricing = cartPricing,
            deliveryAddress = deliveryAddress,
            deliverySlot = draft.deliverySlot,
            paymentMethod = draft.paymentMethod,
            orderReceipt = bundle.receipt,
            consultationReceipt = bundle.consult,
            isSignedIn = signedIn,
            needsProfileSetup = signedIn &&
                cloud.loadState == CloudLoadState.Ready &&
                cloud.profile == null,
            cloudLoadState = cloud.loadState,
            accountActionState = actionState,
            customerProfile = customerProfile,
            notificationPreferences = notificationPreferences,
            savedAddresses = savedAddresses,
            orderHistory = orders,
            supportTickets = supportTickets,
            accountDeletionState = deletionState,
            checkoutError = error,
        )
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DarUiState(
            allCategories = catalogRepository.categories,
            allCollections = catalogRepository.collections,
            allPieces = catalogRepository.products,
            filteredPieces = catalogRepository.products,
            allCities = catalogRepository.cities,
            allPromoCodes = catalogRepository.promoCodes,
            signatureMaterials = catalogRepository.signatureMaterials,
            searchSuggestions = catalogRepository.searchSuggestions,
            recommendedIds = catalogRepository.recommendedProductIds,
            minCatalogPriceSar = catalogRepository.priceBoundsSar.first,
            maxCatalogPriceSar = catalogRepository.priceBoundsSar.last,
            selectedCity = catalogRepository.cities.firstOrNull() ?: DEFAULT_SAUDI_CITY,
        ))

    /**
     * Adds the piece to the persisted recently viewed list, which uiState resolves against the
     * catalog.
     */
    fun recordProductView(pieceId: String) {
        viewModelScope.launch { prefsRepository.recordProductView(pieceId) }
    }

    fun clearRecentlyViewed() {
        viewModelScope.launch { prefsRepository.clearRecentlyViewed() }
    }

    /**
     * Flips between EN and AR based on the language currently shown.
     */
    fun toggleLanguage() {
        val next = if (uiState.value.language == AppLanguage.EN) AppLanguage.AR else AppLanguage.EN
        setLanguage(next)
    }

    /**
     * The sign-in state is read before launching. The language is always saved on the device and,
     * for members, also sent as the profile's preferred language.
     */
    fun setLanguage(language: AppLanguage) {
        val signedIn = uiState.value.isSignedIn
        viewModelScope.launch {
            prefsRepository.setLanguage(language)
            if (signedIn) {
                customerRepository.updatePreferredLanguageOrCity(preferredLanguage = language)
            }
        }
    }

    fun setEveningTheme(enabled: Boolean) {
        viewModelScope.launch { prefsRepository.setEveningTheme(enabled) }
    }

    /**
     * Replaces the category and keeps every other filter field.
     */
    fun selectCategory(category: RoomCategory) {
        filterState.value = filterState.value.copy(category = category)
    }

    /**
     * Selecting the material that is already selected clears it, so the same chip toggles on and
     * off.
     */
    fun selectMaterial(materialId: String?) {
        filterState.value = filterState.value.copy(
            legacyMaterialFilterId = if (filterState.value.legacyMaterialFilterId == materialId) null else materialId,
        )
    }

    /**
     * Adds the color when absent and removes it when present. The material and dimension filters
     * below work the same way on their own sets.
     */
    fun toggleColorFilter(color: PaletteColorFamily) {
        val next = filterState.value.selectedColors.let { set ->
            if (color in set) set - color else set + color
        }
        filterState.value = filterState.value.copy(selectedColors = next)
    }

    fun toggleMaterialFilter(material: MaterialType) {
        val next = filterState.value.selectedMaterials.let { set ->
            if (material in set) set - material else set + material
        }
        filterState.value = filterState.value.copy(selectedMaterials = next)
    }

    fun toggleDimensionFilter(scale: DimensionScale) {
        val next = filterState.value.selectedDimensionScales.let { set ->
            if (scale in set) set - scale else set + scale
        }
        filterState.value = filterState.value.copy(selectedDimensionScales = next)
    }

    /**
     * Choosing the active availability again resets it to null, which means no availability
     * filter.
     */
    fun selectAvailability(availability: AvailabilityStatus?) {
        val resolved = if (filterState.value.selectedAvailability == availability) null else availability
        filterState.value = filterState.value.copy(selectedAvailability = resolved)
    }

    /**
     * The minimum is clamped into the catalog range, and the maximum into the range from that
     * minimum to the top. With bounds 500..20000, a request of min 100 and max 300 gives min 500
     * and max 500.
     */
    fun updatePriceRange(minSar: Int, maxSar: Int) {
        val bounds = catalogRepository.priceBoundsSar
        val safeMin = minSar.coerceIn(bounds.first, bounds.last)
        val safeMax = maxSar.coerceIn(safeMin, bounds.last)
        filterState.value = filterState.value.copy(minPriceSar = safeMin, maxPriceSar = safeMax)
    }

    /**
     * Replaces the whole filter, for example from a filter sheet that edited a copy.
     */
    fun applyFilterState(newFilter: CatalogFilterState) {
        filterState.value = newFilter
    }

    /**
     * Starts from a fresh filter but carries over the sort, and the search text unless
     * keepSearchQuery is false.
     */
    fun clearAllFilters(keepSearchQuery: Boolean = true) {
        filterState.value = CatalogFilterState(
            searchQuery = if (keepSearchQuery) filterState.value.searchQuery else "",
            sort = filterState.value.sort,
        )
    }

    /**
     * Live typing only updates the query. Nothing is added to recent searches until submitSearch.
     */
    fun updateSearchQuery(query: String) {
        filterState.value = filterState.value.copy(searchQuery = query)
    }

    /**
     * The trimmed query is applied in both cases, but only non-empty text is stored as a recent
     * search.
     */
    fun submitSearch(query: String) {
        val trimmed = query.trim()
        filterState.value = filterState.value.copy(searchQuery = trimmed)
        if (trimmed.isNotEmpty()) {
            viewModelScope.launch { prefsRepository.addRecentSearch(trimmed) }
        }
    }

    fun removeRecentSearch(query: String) {
        viewModelScope.launch { prefsRepository.removeRecentSearch(query) }
    }

    fun clearRecentSearches() {
        viewModelScope.launch { prefsRepository.clearRecentSearches() }
    }

    fun selectSort(sort: CatalogSort) {
        filterState.value = filterState.value.copy(sort = sort)
    }

    /**
     * The state is captured before launching and handed to the suspending toggleWishlist overload.
     */
    fun toggleWishlist(pieceId: String) {
        val state = uiState.value
        viewModelScope.launch { toggleWishlist(state, pieceId) }
    }

    /**
     * The SKU comes from the variant the catalog engine finds for the finish. An unknown piece
     * gives an empty SKU. The sign-in state read here decides which cart the line goes to.
     */
    fun addToBag(pieceId: String, finishId: String, quantity: Int = 1) {
        val sku = catalogRepository.findProduct(pieceId)
            ?.let { CatalogQueryEngine.findVariant(it, finishId).sku }
            .orEmpty()
        val signedIn = uiState.value.isSignedIn
        viewModelScope.launch { addToBagBody(signedIn, pieceId, finishId, quantity, sku) }
    }

    fun updateBagQuantity(pieceId: String, finishId: String, delta: Int) {
        val signedIn = uiState.value.isSignedIn
        // The update runs as a BagQuantityUpdate built with the sign-in state read before
        // launching.
        viewModelScope.launch { BagQuantityUpdate(signedIn, this@DarViewModel, pieceId, finishId, delta).run() }
    }

    fun removeBagItem(pieceId: String, finishId: String) {
        val signedIn = uiState.value.isSignedIn
        // Removes the line in the cart that matches the sign-in state read before launching.
        viewModelScope.launch { removeBagItem(signedIn, pieceId, finishId) }
    }

    /**
     * The SKU is looked up for the new finish, since the line takes on that variant.
     */
    fun changeBagItemVariant(pieceId: String, oldFinishId: String, newFinishId: String) {
        val sku = catalogRepository.findProduct(pieceId)
            ?.let { CatalogQueryEngine.findVariant(it, newFinishId).sku }
            .orEmpty()
        val signedIn = uiState.value.isSignedIn
        viewModelScope.launch { changeBagItemVariantBody(signedIn, pieceId, oldFinishId, newFinishId, sku) }
    }

    /**
     * The item moves from the bag to the wishlist, in the store matching the sign-in state.
     */
    fun saveForLater(pieceId: String, finishId: String) {
        // The sign-in state is read before launching so the move happens in a single store.
        val signedIn = uiState.value.isSignedIn
        viewModelScope.launch { saveForLater(signedIn, pieceId, finishId) }
    }

    /**
     * The city is always saved on the device and, for members, also sent as the profile's
     * preferred city.
     */
    fun selectCity(cityId: String) {
        val signedIn = uiState.value.isSignedIn
        viewModelScope.launch {
            prefsRepository.setSelectedCity(cityId)
            if (signedIn) customerRepository.updatePreferredLanguageOrCity(preferredCityId = cityId)
        }
    }

    /**
     * The raw code is checked against the current bag subtotal and the catalog's promo list.
     * Failures are shown through checkoutDraft.promoError. On success only the canonical code is
     * stored, and uiState reprices the bag from it.
     */
    fun applyPromoCode(rawCode: String) {
        val state = uiState.value
        val validation = PricingCalculator.validatePromoCode(rawCode, state.bagSubtotalSar, catalogRepository.promoCodes)
        val error = PricingCalculator.errorMessageFor(validation)
        // A Valid result is also required, so the cast to Valid below is never reached when no
        // error message was produced.
        if (error != null || validation !is PromoValidationResult.Valid) {
            checkoutDraft.value = checkoutDraft.value.copy(promoError = error)
            return
        }

        checkoutDraft.value = checkoutDraft.value.copy(promoError = null)
        viewModelScope.launch { prefsRepository.setAppliedPromoCode(validation.promo.code) }
    }

    /**
     * Clears the stored code and any pending error. The pricing then recomputes without a
     * discount.
     */
    fun removePromoCode() {
        checkoutDraft.value = checkoutDraft.value.copy(promoError = null)
        viewModelScope.launch { prefsRepository.setAppliedPromoCode(null) }
    }

    /**
     * Hides the promo error but keeps any applied code.
     */
    fun clearPromoError() {
        checkoutDraft.value = checkoutDraft.value.copy(promoError = null)
    }

    /**
     * Stores the checkout address, which uiState prefers over a saved default whenever it is
     * valid.
     */
    fun updateDeliveryAddress(address: DeliveryAddress) {
        viewModelScope.launch { prefsRepository.saveDeliveryAddress(address) }
    }

    /**
     * The slot and payment method live in checkoutDraft and are read back through uiState when an
     * order is placed.
     */
    fun selectDeliverySlot(slot: DeliverySlot) {
        checkoutDraft.value = checkoutDraft.value.copy(deliverySlot = slot)
    }

    fun selectPaymentMethod(method: DemoPaymentMethod) {
        checkoutDraft.value = checkoutDraft.value.copy(paymentMethod = method)
    }

    /**
     * Places a *demo* order (no real payment is taken).
     *
     * Returns true once the order is recorded: through the backend when it is configured and the
     * shopper is signed in, otherwise to the cloud or to local history. On success the bag and
     * promo are cleared and a receipt is produced. Returns false when no order could be built or
     * the backend could not be reached; the bag is then left untouched so the shopper can retry.
     */
    suspend fun placeDemoOrder(address: DeliveryAddress): Boolean {
        // An earlier error is cleared so the UI does not keep showing it for this attempt.
        checkoutError.value = null
        val state = uiState.value
        // When the domain service cannot build an order, for example from an empty bag, false is
        // returned before anything is written.
        val prepared = OrderDomainService.createOrderAndReceipt(
            bagItems = state.bagItems,
            catalogPieces = catalogRepository.products,
            selectedCity = state.selectedCity,
            deliveryAddress = address,
            deliverySlot = state.deliverySlot,
            paymentMethod = state.paymentMethod,
            pricing = state.cartPricing,
            referenceNumber = newOrderReference(),
            createdEpochMillis = System.currentTimeMillis(),
        ) ?: return false

        // Always keep a usable address for the next checkout.
        prefsRepository.saveDeliveryAddress(prepared.order.address)

        val order: CustomerOrder
        // This chooses one of three paths. Guests always record locally, whether or not the
        // backend is configured. Members without a configured backend record through
        // orderRepository. Members with a configured backend go through DarBackend.
        if (!DarBackend.isConfigured || !state.isSignedIn) {
            // A guest's bag came from the local cart, so the local cart and promo are cleared
            // together.
            if (!state.isSignedIn) {
                prefsRepository.recordLocalOrder(prepared.order)
                cartRepository.clearCartAndPromo()
                orderReceipt.value = prepared.receipt
                return true
            }
            // This branch is reached only by signed-in members when the backend is not configured.
            val synced = orderRepository.recordOrder(prepared.order)
            // The cloud cart is cleared on success. On fallback the order goes to local history
            // and the cart the bag came from is cleared: the cloud cart once it has loaded, else
            // the local cart and promo.
            if (synced.isSuccess) {
                cloudCartRepository.clearCart()
            } else {
                prefsRepository.recordLocalOrder(prepared.order)
                clearCartTheBagCameFrom(state)
            }
            // The cloud path clears only the cloud cart, so the locally stored promo code is
            // cleared separately here.
            prefsRepository.setAppliedPromoCode(null)
            orderReceipt.value = prepared.receipt
            return true
        } else {
            // Live mode: the backend returns the reference number and the priced totals.
            val result = DarBackend.placeOrder(
                items = state.bagItems,
                cityId = state.selectedCity.id,
                promoCode = state.appliedPromo?.code,
                address = prepared.order.address,
                slot = state.deliverySlot,
                paymentMethod = state.paymentMethod,
            )
            // On failure nothing is recorded and no cart or promo is cleared. Only the checkout
            // error is set, and false is returned.
            val serverOrder = result.getOrElse {
                // On failure the bag is kept so the shopper can retry.
                checkoutError.value = BilingualText(
                    "We could not reach the order service. Your bag is saved — please try again.",
                    "تعذر الوصول إلى خدمة الطلبات. احتفظنا بحقيبتك — يرجى المحاولة مرة أخرى.",
                )
                return false
            }
            // The server's reference and totals replace the local ones. The promo code and the
            // free-delivery threshold still come from the state captured at the start.
            order = prepared.order.copy(
                referenceNumber = serverOrder.referenceNumber,
                pricing = CartPricingBreakdown(
                    itemCount = serverOrder.itemCount,
                    subtotalSar = serverOrder.subtotalSar,
                    discountSar = serverOrder.discountSar,
                    appliedPromoCode = state.appliedPromo?.code,
                    deliveryFeeSar = serverOrder.deliveryFeeSar,
                    freeDeliveryThresholdSar = state.cartPricing.freeDeliveryThresholdSar,
                    netExclVatSar = serverOrder.netExclVatSar,
                    vatIncludedSar = serverOrder.vatIncludedSar,
                    totalSar = serverOrder.totalSar,
                    currencyCode = "SAR",
                ),
            )
        }

        // The live path also keeps a local copy of the order before clearing the cart the bag
        // came from (the cloud cart once it has loaded, else the local cart) and the promo.
        prefsRepository.recordLocalOrder(order)
        // Uses the state captured at the start, so the cart that is cleared is the one the order
        // was built from, even if the load state has changed since.
        clearCartTheBagCameFrom(state)
        prefsRepository.setAppliedPromoCode(null)
        // The receipt takes the server reference and pricing, so it matches the recorded order.
        orderReceipt.value = prepared.receipt.copy(
            referenceNumber = order.referenceNumber,
            pricing = order.pricing,
        )
        return true
    }

    /** Clears the cart the bag was drawn from: the cloud cart once it has loaded, else the local cart and promo. */
    private suspend fun clearCartTheBagCameFrom(state: DarUiState) {
        // A snapshot that is not Ready means the bag shown came from local preferences, so the
        // local cart and promo are cleared instead.
        if (state.cloudLoadState == CloudLoadState.Ready) cloudCartRepository.clearCart() else cartRepository.clearCartAndPromo()
    }

    /**
     * Requests permanent deletion of the signed-in customer's DAR account.
     *
     * Steps, each run only if the previous ones succeeded:
     *  1. When the backend is configured, delete the account through it.
     *  2. Delete the customer's cloud data.
     *  3. Delete the Firebase Auth user.
     *
     * Local cart, promo and guest data are cleared only after every step succeeded.
     */
    fun requestAccountDeletion() {
        // A second request while one is running is ignored.
        if (accountDeletionState.value is AccountDeletionState.InProgress) return
        // Guests get Failed at once, without starting any deletion.
        if (!uiState.value.isSignedIn) {
            accountDeletionState.value = AccountDeletionState.Failed(
                BilingualText(
                    "Sign in before deleting the account.",
                    "سجّل الدخول قبل حذف الحساب.",
                ),
            )
            return
        }
        // Set before launching, so the guard above blocks repeat taps straight away.
        accountDeletionState.value = AccountDeletionState.InProgress
        viewModelScope.launch {
            // Records the first step that failed. Later steps check it and are skipped, so no step
            // runs after an earlier one fails.
            var failure: BilingualText? = null

            if (DarBackend.isConfigured) {
                DarBackend.deleteAccount().onFailure {
                    failure = BilingualText(
                        "The account service could not be reached. Nothing was deleted.",
                        "تعذر الوصول إلى خدمة الحساب. لم يتم حذف شيء.",
                    )
                }
            }
            // Without a cloud repository this step is skipped and counts as done.
            if (failure == null && cloudRepository != null) {
                cloudRepository.deleteUserData().onFailure {
                    failure = BilingualText(
                        "Cloud data could not be deleted. Please try again.",
                        "تعذر حذف البيانات السحابية. يرجى المحاولة مرة أخرى.",
                    )
                }
            }
            if (failure == null) {
                // With no current Firebase user this step is skipped and counts as done.
                Firebase.auth.currentUser?.let { user ->
                    try {
                        user.delete().await()
                    } catch (e: Exception) {
                        failure = BilingualText(
                            "Please sign in again, then delete the account.",
                            "يرجى تسجيل الدخول مرة أخرى ثم إعادة المحاولة.",
                        )
                    }
                }
            }

            // failure is a var written inside lambdas, so it cannot be smart cast. Copying it into
            // a val allows the null check below.
            val error = failure
            if (error != null) {
                accountDeletionState.value = AccountDeletionState.Failed(error)
                return@launch
            }

            // Local cleanup — runs only after the server + auth deletion succeeded.
            cartRepository.clearCartAndPromo()
            // Also clears the guest data kept for migration, so none of it is merged into a later
            // account.
            prefsRepository.clearGuestMigrationData()
            accountDeletionState.value = AccountDeletionState.Completed
        }
    }

    /**
     * Lets the UI dismiss a Failed or Completed result and return to Idle.
     */
    fun clearAccountDeletionState() {
        accountDeletionState.value = AccountDeletionState.Idle
    }

    fun clearCheckoutError() {
        checkoutError.value = null
    }

    /**
     * The current time in milliseconds is written in base 36, upper-cased, and cut to its last six
     * characters. A random number from 100 to 999 is appended, giving something like
     * DAR-K2X9QF512. placeDemoOrder replaces this reference with the server's when the backend is
     * used.
     */
    private fun newOrderReference(): String {
        val stamp = System.currentTimeMillis().toString(36).uppercase(Locale.ROOT).takeLast(6)
        return "DAR-$stamp${(100..999).random()}"
    }

    /**
     * Hides the order receipt. The recorded order is not affected.
     */
    fun dismissOrderReceipt() {
        orderReceipt.value = null
    }

    fun bookConsultation(
        clientName: String,
        city: SaudiCity,
        projectType: BilingualText,
    ) {
        // A blank name becomes a language-dependent placeholder. The reference is a random number
        // from 210 to 998. The receipt is held only in memory and is not sent to any repository.
        val cleanedName = clientName.trim().ifEmpty {
            if (uiState.value.language == AppLanguage.AR) "ضيف دار" else "Valued Guest"
        }
        val ref = "ATELIER-${(210..998).random()}"
        consultationReceipt.value = ConsultationReceipt(
            referenceNumber = ref,
            clientName = cleanedName,
            city = city,
            projectType = projectType,
        )
    }

    /**
     * Hides the consultation receipt, which is also cleared by prepareSignOut.
     */
    fun dismissConsultationReceipt() {
        consultationReceipt.value = null
    }

    /**
     * provideFactory only wraps DarViewModelFactory for the given Application.
     */
    companion object {
        /**
         * The same factory as DarViewModelFactory: Firebase is initialised first, Firestore opens the
         * database named by firestore_database_id, and the offline repositories stand in when
         * Firebase is not ready.
         */
        fun provideFactory(application: Application): ViewModelProvider.Factory =
            DarViewModelFactory(application)
    }
}
