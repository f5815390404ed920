/*
 * Shows checkout as one LazyColumn of keyed items: header, saved addresses when there are any,
 * city, address form, delivery slot, payment, and the price breakdown with the order button. The
 * five address fields live in local Compose state, seeded from state.deliveryAddress. draft()
 * assembles them into a DeliveryAddress each time it is called. City, slot and payment are not
 * held locally: taps only call back, and the selection shown comes from state on the next
 * recomposition. Placing an order validates the draft, passes it up through onUpdateAddress, and
 * only then launches the suspend order call.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.DeliveryAddress
import com.example.model.DeliverySlot
import com.example.model.DemoPaymentMethod
import com.example.model.SavedAddressEntry
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarFilterPill
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarPrimaryButton
import com.example.ui.designsystem.DarTextField
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Checkout: delivery city and address (a saved address can fill it), delivery slot, payment
 * method and the price breakdown; placing the demo order opens the confirmation.
 */
@Composable
fun CheckoutScreen(
    state: DarUiState,
    onBackClick: () -> Unit,
    onSelectCity: (String) -> Unit,
    onUpdateAddress: (DeliveryAddress) -> Unit,
    onSelectPayment: (DemoPaymentMethod) -> Unit,
    onSelectDeliveryWindow: (DeliverySlot) -> Unit,
    onPlaceDemoOrder: suspend (DeliveryAddress) -> Boolean,
    onPlaceOrder: () -> Unit,
    onApplySavedAddress: (SavedAddressEntry) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.darColors
    val metrics = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    val lang = state.language
    // This scope belongs to the composition, so the order coroutine launched below is cancelled if
    // the screen leaves composition before it finishes.
    val scope = rememberCoroutineScope()
    val saved = state.deliveryAddress
    // remember has no key, so these field states are created once from the address held in state
    // when the screen first composes. Later changes to state.deliveryAddress do not overwrite what
    // the user has typed.
    val recipientName = remember { mutableStateOf(saved.recipientName) }
    val phoneNumber = remember { mutableStateOf(saved.phoneNumber) }
    val district = remember { mutableStateOf(saved.district) }
    val streetAndBuilding = remember { mutableStateOf(saved.streetAndBuilding) }
    val deliveryNotes = remember { mutableStateOf(saved.deliveryNotes) }
    // Starts false, so an untouched empty form shows no error. Only a failed order attempt sets
    // it, and nothing here sets it back, so from then on the message follows every edit live.
    val showValidationErrors = remember { mutableStateOf(false) }
    val cities = state.allCities
    val addresses = state.savedAddresses

    // Reads the current value of each field state. Because the address item calls it during
    // composition, those reads are tracked and the item recomposes whenever any field changes.
    fun draft() = DeliveryAddress(
        recipientName = recipientName.value,
        phoneNumber = phoneNumber.value,
        district = district.value,
        streetAndBuilding = streetAndBuilding.value,
        deliveryNotes = deliveryNotes.value,
    )

    LazyColumn(
        modifier = modifier.fillMaxSize().background(colors.canvas).testTag("checkout_screen"),
        contentPadding = PaddingValues(horizontal = metrics.screenHorizontalPadding, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Fixed string keys let the LazyColumn keep each section's identity and scroll position as
        // optional items appear or disappear.
        item(key = "checkout_header") {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBackClick, modifier = Modifier.testTag("checkout_back")) {
                    Icon(DarIcons.ArrowBack, contentDescription = if (lang == AppLanguage.AR) "رجوع" else "Back", tint = colors.inkPrimary)
                }
                Text(if (lang == AppLanguage.AR) "إتمام الطلب" else "Checkout", style = MaterialTheme.typography.headlineSmall, color = colors.inkPrimary)
            }
        }
        // With no saved addresses the whole row is left out, so the city section follows the
        // header directly.
        if (addresses.isNotEmpty()) {
            item(key = "checkout_saved_addresses") {
                // The saved-address content receives the same field states and the validation
                // flag, so anything it writes to them appears in the form below. The value it
                // returns is called for each index with the row's item scope.
                val pill = SavedAddressItemContent(
                    addresses, state, lang, onApplySavedAddress,
                    recipientName, phoneNumber, district, streetAndBuilding, deliveryNotes, showValidationErrors,
                )
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(
                        addresses.size,
                        key = SavedAddressKey({ it.id }, addresses),
                        contentType = SavedAddressContentType(SavedAddressDefault, addresses),
                    ) { pill(this, it) }
                }
            }
        }
        item(key = "checkout_city") {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The label joins fixed text with the selected city's delivery window in the
                // current language, so it changes whenever onSelectCity leads to a new
                // state.selectedCity.
                Text(
                    (if (lang == AppLanguage.AR) "مدينة التوصيل · " else "Delivery city · ") + state.selectedCity.deliveryWindow[lang],
                    style = MaterialTheme.typography.labelMedium,
                    color = colors.inkSecondary,
                )
                val pill = CityItemContent(cities, lang, state, onSelectCity)
                // Keys and content types are built from the city list by index, so each pill keeps
                // its identity across recompositions.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(cities.size, key = CityKey({ it.id }, cities), contentType = CityContentType(CityDefault, cities)) { pill(this, it) }
                }
            }
        }
        item(key = "checkout_address") {
            // The error shows only after a failed order attempt and while the current draft is
            // still invalid. Once the fields are fixed it disappears without another tap.
            val invalid = showValidationErrors.value && !draft().isValid()
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                DarTextField(value = recipientName.value, onValueChange = { recipientName.value = it }, placeholder = if (lang == AppLanguage.AR) "اسم المستلم" else "Recipient name", testTag = "checkout_name")
                // This is the only field whose placeholder is the same in both languages.
                DarTextField(value = phoneNumber.value, onValueChange = { phoneNumber.value = it }, placeholder = "05X XXX XXXX", testTag = "checkout_phone")
                DarTextField(value = district.value, onValueChange = { district.value = it }, placeholder = if (lang == AppLanguage.AR) "الحي" else "District", testTag = "checkout_district")
                DarTextField(value = streetAndBuilding.value, onValueChange = { streetAndBuilding.value = it }, placeholder = if (lang == AppLanguage.AR) "الشارع والمبنى" else "Street and building", testTag = "checkout_street")
                DarTextField(value = deliveryNotes.value, onValueChange = { deliveryNotes.value = it }, placeholder = if (lang == AppLanguage.AR) "ملاحظات التوصيل" else "Delivery notes", testTag = "checkout_notes")
                // One message covers the whole form. It does not point to a single field, so it
                // names both the address and the phone number.
                if (invalid) {
                    Text(
                        if (lang == AppLanguage.AR) "يرجى إكمال العنوان ورقم جوال سعودي صحيح" else "Please complete the address and a valid Saudi mobile number",
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.accentTerracotta,
                        modifier = Modifier.testTag("checkout_address_error"),
                    )
                }
            }
        }
        item(key = "checkout_slot") {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(if (lang == AppLanguage.AR) "موعد التوصيل" else "Delivery slot", style = MaterialTheme.typography.titleSmall, color = colors.inkPrimary)
                // One pill per enum entry, in declaration order. Selection compares against
                // state.deliverySlot, so the highlight moves only after the callback leads to a
                // new state.
                DeliverySlot.entries.forEach { slot ->
                    DarFilterPill(label = slot.label[lang], selected = slot == state.deliverySlot, onClick = { onSelectDeliveryWindow(slot) })
                }
            }
        }
        item(key = "checkout_payment") {
            Column {
                Text(if (lang == AppLanguage.AR) "طريقة الدفع" else "Payment method", style = MaterialTheme.typography.titleSmall, color = colors.inkPrimary)
                // Both the row and its radio button call onSelectPayment, so a tap anywhere on the
                // row selects that method. The row's test tag is built from the enum name.
                DemoPaymentMethod.entries.forEach { method ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { onSelectPayment(method) }.testTag("checkout_payment_${method.name}"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = method == state.paymentMethod, onClick = { onSelectPayment(method) })
                        Column {
                            Text(method.title[lang], style = MaterialTheme.typography.bodyMedium, color = colors.inkPrimary)
                            Text(method.subtitle[lang], style = MaterialTheme.typography.labelSmall, color = colors.inkSecondary)
                        }
                    }
                }
            }
        }
        item(key = "checkout_pricing") {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                PricingBreakdownContent(pricing = state.cartPricing, language = lang)
                // Shown only while state.checkoutError is non-null, and rendered in the current
                // language.
                state.checkoutError?.let {
                    Text(it[lang], style = MaterialTheme.typography.bodySmall, color = colors.accentTerracotta, modifier = Modifier.testTag("checkout_error"))
                }
                DarPrimaryButton(
                    text = if (lang == AppLanguage.AR) "تأكيد الطلب التجريبي" else "Place demo order",
                    onClick = {
                        val address = draft()
                        if (!address.isValid()) {
                            // An invalid draft sends nothing upward. It only turns on the error
                            // message and leaves the form as it is.
                            showValidationErrors.value = true
                        } else {
                            haptics.confirm()
                            // The address is pushed up before the order is launched, so state
                            // holds the validated address even if the order call later fails.
                            onUpdateAddress(address)
                            // On the main dispatcher: the order is recorded off the main thread and the
                            // navigation to the confirmation must come back to it.
                            scope.launch(Dispatchers.Main) { placeDemoOrder(onPlaceDemoOrder, address, onPlaceOrder) }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    testTag = "checkout_place_order",
                )
            }
        }
    }
}
