/*
 * Shows the user's saved delivery addresses and an editor sheet for adding or changing one.
 * SavedAddressesScreen reads DarUiState for the language, the loading and error states, and the
 * address list, and reports every user action through its callbacks instead of changing data
 * itself. Its one piece of local state is the entry being edited; while that is non-null,
 * AddressEditorSheet is on screen. The sheet copies the entry into one state per field, rebuilds a
 * SavedAddressEntry on each recomposition, and hands it back only when `isValid` passes.
 * AccountStatusBanner draws the tinted error and success messages above the list, with an optional
 * action button.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.DeliveryAddress
import com.example.model.SaudiCity
import com.example.model.SavedAddressEntry
import com.example.ui.AccountActionState
import com.example.ui.CloudLoadState
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarArchitecturalEmptyCard
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarOutlinedButton
import com.example.ui.designsystem.DarPrimaryButton
import com.example.ui.designsystem.DarSkeletonCard
import com.example.ui.designsystem.DarTextField
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.designsystem.DarFilterPill
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.DarSpacing
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

/**
 * Stateless address-book screen: the list, banners and progress bar all come from `state`, and
 * saving, deleting, choosing a default and retrying sync are passed to the caller. Most text is
 * picked by comparing `state.language` with AppLanguage.AR, so any other language gets the English
 * strings. The editor sheet is composed after the Scaffold, so it draws over it. After saving, the
 * list only changes once the caller updates `state.savedAddresses`.
 */
@Composable
fun SavedAddressesScreen(
    state: DarUiState,
    onBack: () -> Unit,
    onSaveAddress: (SavedAddressEntry) -> Unit,
    onDeleteAddress: (String) -> Unit,
    onSetDefaultAddress: (SavedAddressEntry) -> Unit,
    onRetrySync: () -> Unit,
    modifier: Modifier = Modifier
) {
    // System back calls `onBack` directly, so it skips the haptic tap that the toolbar back button
    // plays first.
    BackHandler(onBack = onBack)
    val colors = MaterialTheme.darColors
    val adaptive = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    val activeLanguage = state.language
    
    // The holder is kept as well as the delegated `editingAddress` var so the same MutableState
    // can be passed to each SavedAddressCardItem. Any value written into it opens the editor. Null
    // means the sheet is closed, and the Cancel, dismiss and save paths all set it back to null.
    val editingAddressState = remember { mutableStateOf<SavedAddressEntry?>(null) }
    var editingAddress by editingAddressState

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.canvas)
                    .statusBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Toolbar row capped at the adaptive reading width, so on wide screens it stays
                // centred under the full-width canvas background.
                Row(
                    modifier = Modifier
                        .widthIn(max = adaptive.readingMaxWidth)
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        IconButton(
                            onClick = {
                                haptics.tap()
                                onBack()
                            },
                            modifier = Modifier
                                .minimumInteractiveComponentSize()
                                .testTag("addresses_back_button")
                        ) {
                            Icon(
                                imageVector = DarIcons.ArrowBack,
                                contentDescription = if (activeLanguage == AppLanguage.AR) "رجوع" else "Back",
                                tint = colors.inkPrimary
                            )
                        }
                        Column(horizontalAlignment = Alignment.Start) {
                            Text(
                                text = if (activeLanguage == AppLanguage.AR) "عناوين التوصيل" else "DELIVERY BOOK",
                                style = MaterialTheme.typography.labelSmall,
                                color = colors.accentTerracotta
                            )
                            Text(
                                text = if (activeLanguage == AppLanguage.AR) "العناوين المحفوظة" else "Saved Addresses",
                                style = MaterialTheme.typography.titleLarge,
                                color = colors.inkPrimary,
                                modifier = Modifier.semantics { heading() }
                            )
                        }
                    }
                    // Starts a new entry rather than editing one. No id is passed, so the entry
                    // keeps the model's default id, and the sheet title uses `id.isBlank()` to
                    // choose between "new" and "edit". The city comes from the selected city, and
                    // the name and phone from the profile. `defaultAddress` is true only when the
                    // list is empty: with 0 saved addresses the first one is proposed as default,
                    // with 3 it is not.
                    IconButton(
                        onClick = {
                            haptics.tap()
                            editingAddress = SavedAddressEntry(
                                cityId = state.selectedCity.id,
                                address = DeliveryAddress(
                                    recipientName = state.customerProfile.displayName,
                                    phoneNumber = state.customerProfile.phone
                                ),
                                defaultAddress = state.savedAddresses.isEmpty()
                            )
                        },
                        modifier = Modifier
                            .minimumInteractiveComponentSize()
                            .testTag("add_address_top_button")
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Add,
                            contentDescription = if (activeLanguage == AppLanguage.AR) "إضافة عنوان" else "Add Address",
                            tint = colors.forestPrimary
                        )
                    }
                }
                // The hairline divider sits between the toolbar and the progress bar, so the bar
                // appears just under it while work is running.
                HorizontalDivider(thickness = DarBorders.Rule, color = colors.sandHairline)
                
                // The thin progress bar covers two separate operations: a cloud load, and an
                // account action such as a save or delete. It shows while either one reports
                // Loading.
                val cloudLoading = state.cloudLoadState is CloudLoadState.Loading
                val actionLoading = state.accountActionState is AccountActionState.Loading
                if (cloudLoading || actionLoading) {
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        color = colors.forestPrimary,
                        trackColor = colors.surfaceRecessed
                    )
                }
            }
        },
        bottomBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = colors.surfaceElevated,
                shadowElevation = DarElevation.Flat
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    HorizontalDivider(thickness = DarBorders.Rule, color = colors.sandHairline)
                    Box(
                        modifier = Modifier
                            .widthIn(max = adaptive.readingMaxWidth)
                            .fillMaxWidth()
                            .navigationBarsPadding()
                            .padding(horizontal = adaptive.screenHorizontalPadding, vertical = 14.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Builds the same starting entry as the toolbar's add button, but without
                        // the haptic tap. Changes to the default fields should be made in both
                        // places.
                        DarPrimaryButton(
                            text = if (activeLanguage == AppLanguage.AR) "إضافة عنوان سعودي جديد" else "Add New Saudi Address",
                            onClick = {
                                editingAddress = SavedAddressEntry(
                                    cityId = state.selectedCity.id,
                                    address = DeliveryAddress(
                                        recipientName = state.customerProfile.displayName,
                                        phoneNumber = state.customerProfile.phone
                                    ),
                                    defaultAddress = state.savedAddresses.isEmpty()
                                )
                            },
                            modifier = Modifier.fillMaxWidth(),
                            testTag = "add_address_button"
                        )
                    }
                }
            }
        },
        containerColor = colors.canvas
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentPadding = PaddingValues(horizontal = adaptive.screenHorizontalPadding, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Error or Success feedback banner
            if (state.cloudLoadState is CloudLoadState.Error) {
                // Shown whenever the cloud load is in Error, whether or not addresses are listed.
                // Its Retry button calls `onRetrySync`, and its message is the raw Error message,
                // not a localized one.
                item(key = "addresses_cloud_error") {
                    AccountStatusBanner(
                        title = if (activeLanguage == AppLanguage.AR) "تعذر مزامنة العناوين" else "Cloud Address Sync Error",
                        message = (state.cloudLoadState as CloudLoadState.Error).message,
                        isError = true,
                        actionLabel = if (activeLanguage == AppLanguage.AR) "إعادة المحاولة" else "Retry",
                        onAction = onRetrySync,
                        modifier = Modifier.widthIn(max = adaptive.readingMaxWidth)
                    )
                }
            }

            // Binding `actionState` in the `when` lets each branch read `message` without a cast.
            // Success and Error each add one keyed banner. Any other state, such as Loading, adds
            // nothing here, so a previous banner disappears once the action state changes.
            when (val actionState = state.accountActionState) {
                is AccountActionState.Success -> {
                    item(key = "addresses_action_success") {
                        AccountStatusBanner(
                            title = if (activeLanguage == AppLanguage.AR) "تم التحديث" else "Saved",
                            message = actionState.message.get(activeLanguage),
                            isError = false,
                            modifier = Modifier.widthIn(max = adaptive.readingMaxWidth)
                        )
                    }
                }
                is AccountActionState.Error -> {
                    item(key = "addresses_action_error") {
                        AccountStatusBanner(
                            title = if (activeLanguage == AppLanguage.AR) "تحقق من البيانات" else "Check Input",
                            message = actionState.message.get(activeLanguage),
                            isError = true,
                            modifier = Modifier.widthIn(max = adaptive.readingMaxWidth)
                        )
                    }
                }
                else -> {}
            }

            // Three cases. If the list is empty and a cloud load is running, two skeleton
            // placeholders appear, keyed address_skeleton_0 and address_skeleton_1. If the list is
            // empty and nothing is loading, including after a sync error, the empty card appears
            // below any banner. Otherwise the real cards are shown.
            if (state.savedAddresses.isEmpty() && state.cloudLoadState is CloudLoadState.Loading) {
                items(2, key = { "address_skeleton_$it" }) {
                    DarSkeletonCard(
                        modifier = Modifier
                            .widthIn(max = adaptive.readingMaxWidth)
                            .fillMaxWidth()
                    )
                }
            } else if (state.savedAddresses.isEmpty()) {
                item(key = "addresses_empty") {
                    DarArchitecturalEmptyCard(
                        eyebrow = if (activeLanguage == AppLanguage.AR) "عناوين التوصيل" else "DELIVERY BOOK",
                        title = if (activeLanguage == AppLanguage.AR) "لا توجد عناوين محفوظة بعد" else "No saved addresses yet",
                        body = if (activeLanguage == AppLanguage.AR) {
                            "أضف عنوان منزلك أو مكتبك لتسريع تنسيق التوصيل والتركيب."
                        } else {
                            "Save your residence, majlis, or studio address for faster white-glove checkout."
                        },
                        modifier = Modifier
                            .widthIn(max = adaptive.readingMaxWidth)
                            .fillMaxWidth()
                    )
                }
            } else {
                // Items are keyed by entry id so their state follows each address when the list
                // reorders or shrinks. LazyColumn rejects duplicate keys, so ids must be unique
                // within `savedAddresses`. The key lambda indexes the current list, so `count` and
                // the keys always come from the same snapshot.
                items(
                    count = state.savedAddresses.size,
                    key = { state.savedAddresses[it].id },
                    contentType = { "saved_address_card" }
                ) { index ->
                    SavedAddressCardItem(
                        index = index,
                        items = state.savedAddresses,
                        state = state,
                        colors = colors,
                        adaptive = adaptive,
                        lang = activeLanguage,
                        haptics = haptics,
                        onSetDefaultAddress = onSetDefaultAddress,
                        onDeleteAddress = onDeleteAddress,
                        editingEntry = editingAddressState
                    )
                }
            }
        }
    }

    // Address input and bilingual validation modal sheet
    editingAddress?.let { address ->
        AddressEditorSheet(
            entry = address,
            cities = state.allCities,
            language = activeLanguage,
            onDismiss = { editingAddress = null },
            onSave = {
                onSaveAddress(it)
                editingAddress = null
            }
        )
    }
}

/**
 * Bottom-sheet form that edits a local copy of `entry`. Nothing reaches the caller until Save
 * succeeds. Cancel and dismiss call `onDismiss`, and the edits are thrown away.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AddressEditorSheet(
    entry: SavedAddressEntry,
    cities: List<SaudiCity>,
    language: AppLanguage,
    onDismiss: () -> Unit,
    onSave: (SavedAddressEntry) -> Unit
) {
    val colors = MaterialTheme.darColors
    val haptics = rememberDarHaptics()
    val focusManager = LocalFocusManager.current

    // Every field state is keyed on `entry`, so if the screen passes a different entry while the
    // sheet is open, all fields reset to it. A blank label is pre-filled with the first quick
    // label for the language, so a new address starts as Home.
    var label by remember(entry) { mutableStateOf(entry.label.ifBlank { if (language == AppLanguage.AR) "المنزل" else "Home" }) }
    var cityId by remember(entry) { mutableStateOf(entry.cityId) }
    var recipient by remember(entry) { mutableStateOf(entry.address.recipientName) }
    var phone by remember(entry) { mutableStateOf(entry.address.phoneNumber) }
    var district by remember(entry) { mutableStateOf(entry.address.district) }
    var street by remember(entry) { mutableStateOf(entry.address.streetAndBuilding) }
    var notes by remember(entry) { mutableStateOf(entry.address.deliveryNotes) }
    var isDefault by remember(entry) { mutableStateOf(entry.defaultAddress) }

    // Not keyed on `entry`: it resets only when the sheet leaves composition, which happens each
    // time the screen clears the edited entry. It stays false until the first failed save, so
    // error text is never shown before the user tries.
    var attemptedSave by remember { mutableStateOf(false) }
    
    // Rebuilt on every recomposition from the field states. It keeps the original `id`, so saving
    // an existing entry carries the same id back to `onSaveAddress`. Any other SavedAddressEntry
    // fields are not copied from `entry`.
    val currentEntry = SavedAddressEntry(
        id = entry.id,
        label = label,
        cityId = cityId,
        address = DeliveryAddress(
            recipientName = recipient,
            phoneNumber = phone,
            district = district,
            streetAndBuilding = street,
            deliveryNotes = notes
        ),
        defaultAddress = isDefault
    )

    // Clears focus first, which closes the keyboard before anything else happens. A valid entry
    // plays the confirm haptic and goes to `onSave`, and the screen then closes the sheet. An
    // invalid entry only sets `attemptedSave`, which makes the error text appear.
    val triggerSave = {
        focusManager.clearFocus()
        if (currentEntry.isValid) {
            haptics.confirm()
            onSave(currentEntry)
        } else {
            attemptedSave = true
        }
    }

    // A swipe down or a tap on the scrim calls `onDismiss`, which has the same effect as Cancel.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = colors.surfaceElevated
    ) {
        // `imePadding` keeps the lower fields and action buttons above the on-screen keyboard
        // while typing.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .imePadding(),
            contentPadding = PaddingValues(horizontal = DarSpacing.screenHorizontal, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item(key = "sheet_header") {
                Text(
                    text = if (entry.id.isBlank()) {
                        if (language == AppLanguage.AR) "عنوان توصيل جديد" else "New Saudi Address"
                    } else {
                        if (language == AppLanguage.AR) "تعديل العنوان" else "Edit Address"
                    },
                    style = MaterialTheme.typography.headlineSmall,
                    color = colors.inkPrimary,
                    modifier = Modifier.semantics { heading() }
                )
            }

            // Quick label suggestions
            item(key = "sheet_quick_labels") {
                // Quick labels are keyed by their own text, which is unique within each language's
                // list. Tapping one replaces the label field's whole value.
                val quickLabels = if (language == AppLanguage.AR) listOf("المنزل", "المجلس", "المكتب") else listOf("Home", "Majlis", "Office")
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // A pill shows as selected only when the label matches it exactly. If the user
                    // types "home" in lower case, or "Home " with a trailing space, none of them
                    // is selected.
                    items(quickLabels, key = { it }) { suggestion ->
                        DarFilterPill(
                            label = suggestion,
                            selected = label == suggestion,
                            onClick = { label = suggestion }
                        )
                    }
                }
            }

            item(key = "sheet_label_input") {
                DarTextField(
                    value = label,
                    onValueChange = { label = it },
                    placeholder = if (language == AppLanguage.AR) "المنزل / الفيلا" else "Home / Villa",
                    label = if (language == AppLanguage.AR) "تسمية العنوان" else "Address Label",
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                    testTag = "address_label_input"
                )
            }

            item(key = "sheet_cities") {
                // City Selector Chips
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // City pills are keyed and matched by city id, and the name is looked up by
                    // the current language. If `cityId` is not among `cities`, no pill is selected
                    // until the user picks one.
                    items(cities, key = { it.id }) { city ->
                        DarFilterPill(
                            label = city.name[language],
                            selected = cityId == city.id,
                            onClick = { cityId = city.id }
                        )
                    }
                }
            }

            item(key = "sheet_recipient_input") {
                DarTextField(
                    value = recipient,
                    onValueChange = { recipient = it },
                    label = if (language == AppLanguage.AR) "اسم المستلم" else "Recipient Full Name",
                    placeholder = if (language == AppLanguage.AR) "مثال: نورة المنصور" else "Noura Al-Mansour",
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                    testTag = "address_recipient_input"
                )
            }

            item(key = "sheet_phone_input") {
                // The phone keyboard type only changes which keyboard appears. It does not filter
                // input, so any characters can still reach `isValid`.
                DarTextField(
                    value = phone,
                    onValueChange = { phone = it },
                    label = if (language == AppLanguage.AR) "رقم الجوال السعودي" else "Saudi Mobile (05XXXXXXXX)",
                    placeholder = "0551234567",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                    testTag = "address_phone_input"
                )
            }

            item(key = "sheet_district_input") {
                DarTextField(
                    value = district,
                    onValueChange = { district = it },
                    label = if (language == AppLanguage.AR) "الحي" else "District",
                    placeholder = if (language == AppLanguage.AR) "مثال: حي العليا" else "Al Olaya",
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                    testTag = "address_district_input"
                )
            }

            item(key = "sheet_street_input") {
                DarTextField(
                    value = street,
                    onValueChange = { street = it },
                    label = if (language == AppLanguage.AR) "الشارع ورقم الفيلا/المبنى" else "Street & Villa / Building",
                    placeholder = if (language == AppLanguage.AR) "شارع الأمير سلطان، فيلا ١٤" else "Prince Sultan St, Villa 14",
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                    testTag = "address_street_input"
                )
            }

            item(key = "sheet_notes_input") {
                // Done only clears focus. It does not submit, so saving always goes through the
                // Save button.
                DarTextField(
                    value = notes,
                    onValueChange = { notes = it },
                    label = if (language == AppLanguage.AR) "ملاحظات الدخول (اختياري)" else "Gate / Elevator Notes (Optional)",
                    placeholder = "",
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    testTag = "address_notes_input"
                )
            }

            item(key = "sheet_default_switch") {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .minimumInteractiveComponentSize(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = if (language == AppLanguage.AR) "تعيين كعنوان افتراضي" else "Set as default delivery address",
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.inkPrimary
                    )
                    // The switch only changes the local `isDefault`. The caller learns the choice
                    // when the entry is saved, and dismissing the sheet discards it.
                    Switch(
                        checked = isDefault,
                        onCheckedChange = {
                            haptics.tap()
                            isDefault = it
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = DarPalette.warmIvory,
                            checkedTrackColor = colors.forestPrimary
                        )
                    )
                }
            }

            // Both conditions are checked on every recomposition. After a failed save, the message
            // disappears as soon as an edit makes `currentEntry` valid, and it comes back if a
            // later edit makes it invalid again.
            if (attemptedSave && !currentEntry.isValid) {
                item(key = "sheet_errors") {
                    Text(
                        text = if (language == AppLanguage.AR) {
                            "يرجى التحقق من التسمية والاسم ورقم الجوال السعودي (05XXXXXXXX) والحي والشارع."
                        } else {
                            "Please enter a valid label, recipient name, Saudi mobile (05XXXXXXXX), district, and street."
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.accentTerracotta
                    )
                }
            }

            item(key = "sheet_actions") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel uses the same `onDismiss` as a swipe, so the two close the sheet in
                    // the same way.
                    DarOutlinedButton(
                        text = if (language == AppLanguage.AR) "إلغاء" else "Cancel",
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f)
                    )
                    // Equal weights give Cancel and Save the same width in any language.
                    DarPrimaryButton(
                        text = if (language == AppLanguage.AR) "حفظ العنوان" else "Save Address",
                        onClick = triggerSave,
                        modifier = Modifier.weight(1f),
                        testTag = "save_address_sheet_button"
                    )
                }
                // Extra gap under the buttons so they are not flush against the navigation bar
                // padding when scrolled to the end.
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}

/**
 * Status card whose tint depends on `isError`: terracotta fill and border for errors, soft sage
 * for success. The trailing action button appears only when both `actionLabel` and `onAction` are
 * given, so a label without a callback shows nothing.
 */
@Composable
fun AccountStatusBanner(
    title: String,
    message: String,
    isError: Boolean,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val colors = MaterialTheme.darColors
    // The border colour also follows `isError`. Success uses the sage tone at 0.55 alpha so its
    // outline is softer than the solid terracotta used for errors.
    val shape = RoundedCornerShape(DarRadius.control)
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        color = if (isError) colors.accentTerracottaSoft else colors.sageSoft,
        border = BorderStroke(
            DarBorders.Rule,
            if (isError) colors.accentTerracotta else colors.sageTone.copy(alpha = 0.55f)
        )
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // `weight(1f)` gives the text the width left after the action button, so a long
            // message wraps instead of pushing the button off the card.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Title and message share one colour rule: ink for errors and deep forest for
                // success, which keeps the text readable on each fill.
                Text(
                    text = title,
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
                    color = if (isError) colors.inkPrimary else DarPalette.deepForest
                )
                Text(
                    text = message,
                    style = MaterialTheme.typography.bodySmall,
                    color = if (isError) colors.inkPrimary else DarPalette.deepForest
                )
            }
            // Both values are checked together, so a banner created without either one, like the
            // success and action-error banners on the screen, has no button.
            if (actionLabel != null && onAction != null) {
                TextButton(onClick = onAction) {
                    Text(
                        text = actionLabel,
                        style = MaterialTheme.typography.labelMedium,
                        color = colors.forestPrimary
                    )
                }
            }
        }
    }
}
