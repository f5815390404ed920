/*
 * Renders a support and returns screen as one scrolling list: a return policy card, a contact
 * card, an inquiry form and, when any exist, the recorded tickets. The form keeps its five values
 * (topic, name, contact, order reference, message) in local remembered state, seeding some of them
 * from state.customerProfile and initialOrderReference. Submitting hands those values to
 * onSubmitTicket; the caller's answer comes back only through state.accountActionState, which
 * drives the banner and the button, and state.supportTickets, which fills the list. Every visible
 * string is picked by comparing state.language with AppLanguage.AR, with English for any other
 * value.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.AssignmentReturn
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.SupportAgent
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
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
import com.example.model.SupportTicketReceipt
import com.example.ui.designsystem.DarCard
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarExtendedColors
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.SupportTopic
import com.example.ui.AccountActionState
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarPrimaryButton
import com.example.ui.designsystem.DarTextField
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

/**
 * The screen holds the form values itself, while the caller owns submission and the ticket list.
 * The four String arguments of onSubmitTicket arrive in the order name, contact, order reference,
 * message. All four share one type, so a caller that swaps two of them still compiles and just
 * receives the wrong field. With the default empty initialOrderReference, the order reference
 * field starts empty.
 */
@Composable
fun SupportReturnsScreen(
    state: DarUiState,
    initialOrderReference: String = "",
    onBack: () -> Unit,
    onSubmitTicket: (SupportTopic, String, String, String, String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The BackHandler is registered with no enabled flag, so while this screen is composed the
    // system back gesture always calls onBack instead of the default back dispatch. Unlike the top
    // bar button, this path plays no haptic tap.
    BackHandler { onBack() }
    // colors, metrics and haptics are read once per composition, and the cards, chips and fields
    // below all share them. A theme change recomposes the screen and picks up new values
    // everywhere at once.
    val colors = MaterialTheme.darColors
    val metrics = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    val focusManager = LocalFocusManager.current
    // language is the single switch for every bilingual string on the screen. When state.language
    // changes, the next recomposition flips all labels together, including the topic chips and the
    // ticket topics.
    val language = state.language

    // Form states
    var selectedTopic by remember { mutableStateOf(SupportTopic.ORDER_SUPPORT) }
    // Keying remember on displayName means an edit typed by the user survives ordinary
    // recompositions but is replaced when the profile's display name changes. Plain remember does
    // not keep the value across activity recreation.
    var customerName by remember(state.customerProfile.displayName) {
        mutableStateOf(state.customerProfile.displayName)
    }
    // The contact prefers the phone and falls back to the email only when the phone is blank,
    // which includes whitespace-only. For example, phone "" with an email gives the email, while
    // any non-blank phone wins whatever the email holds. The key covers both fields, so a change
    // to either one discards what the user typed.
    var customerContact by remember(state.customerProfile.phone, state.customerProfile.email) {
        mutableStateOf(
            if (state.customerProfile.phone.isBlank()) {
                state.customerProfile.email
            } else {
                state.customerProfile.phone
            }
        )
    }
    // Keyed on initialOrderReference, so when the caller passes a different reference the field
    // resets to it and drops any manual edit. If the same value is passed again, what the user
    // typed stays.
    var orderReference by remember(initialOrderReference) {
        mutableStateOf(initialOrderReference)
    }
    // The message has no key and no seed, and nothing on this screen clears it, not even after a
    // submit. It keeps its text until the screen leaves composition.
    var customerMessage by remember { mutableStateOf("") }

    // Inside this Scaffold, the LazyColumn takes innerPadding first, then navigation bar insets,
    // then imePadding. The list therefore shrinks above the on-screen keyboard, which keeps the
    // lower form fields reachable while typing.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        containerColor = colors.canvas,
        topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.canvas)
                    .statusBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The row is capped at readingMaxWidth and centred by the parent column, so on
                // wide screens the top bar lines up with the cards below, which use the same cap.
                Row(
                    modifier = Modifier
                        .widthIn(max = metrics.readingMaxWidth)
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // minimumInteractiveComponentSize keeps the touch target at least the Material
                    // minimum even if the icon is smaller. The testTag lets UI tests press back
                    // without relying on the localized description.
                    IconButton(
                        onClick = {
                            haptics.tap()
                            onBack()
                        },
                        modifier = Modifier
                            .minimumInteractiveComponentSize()
                            .testTag("support_back_button")
                    ) {
                        // The contentDescription is localized, so screen readers announce back in
                        // the current language.
                        Icon(
                            imageVector = DarIcons.ArrowBack,
                            contentDescription = if (language == AppLanguage.AR) "رجوع" else "Back",
                            tint = colors.inkPrimary
                        )
                    }
                    // Two stacked texts: a small accent eyebrow line above the main title.
                    Column {
                        Text(
                            text = if (language == AppLanguage.AR) "العناية بالعملاء والإرجاع" else "CLIENT CONCIERGE & POLICY",
                            color = colors.accentTerracotta,
                            style = MaterialTheme.typography.labelSmall
                        )
                        // Only the title carries heading semantics, so accessibility navigation by
                        // headings stops here and not on the eyebrow line above it.
                        Text(
                            text = if (language == AppLanguage.AR) "الدعم وسياسة الإرجاع" else "Support & Returns",
                            color = colors.inkPrimary,
                            style = MaterialTheme.typography.titleLarge,
                            modifier = Modifier.semantics { heading() }
                        )
                    }
                }
                // The hairline rule spans the full width of the top bar, not just the capped row,
                // because it sits outside the Row.
                HorizontalDivider(thickness = DarBorders.Rule, color = colors.sandHairline)
            }
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .navigationBarsPadding()
                .imePadding(),
            contentPadding = PaddingValues(
                horizontal = metrics.screenHorizontalPadding,
                vertical = 20.dp
            ),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 1. Return policy card
            item(key = "returns_policy") {
                // Applying widthIn before fillMaxWidth makes the card fill the available width
                // only up to the cap. If the cap were 600.dp in a 900.dp list, the card would be
                // 600.dp wide and centred by the list. The test tag marks the policy card for UI
                // tests.
                Surface(
                    modifier = Modifier
                        .widthIn(max = metrics.readingMaxWidth)
                        .fillMaxWidth()
                        .testTag("returns_policy_card"),
                    shape = RoundedCornerShape(DarRadius.card),
                    color = colors.surfaceElevated,
                    border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
                    shadowElevation = DarElevation.Flat
                ) {
                    // Content is start-aligned, so under a right-to-left layout for Arabic, text
                    // and icons line up on the right side.
                    Column(
                        modifier = Modifier.padding(18.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The header row places the icon before the title with an 8.dp gap. That
                        // order mirrors under right-to-left layout.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // The null contentDescription treats the icon as decorative, because
                            // the title beside it already carries the meaning. The AutoMirrored
                            // variant flips under right-to-left layout.
                            Icon(
                                imageVector = Icons.AutoMirrored.Outlined.AssignmentReturn,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = colors.forestPrimary
                            )
                            // SemiBold is applied by copying titleMedium, so only the weight
                            // changes and the size and family still come from the theme.
                            Text(
                                text = if (language == AppLanguage.AR) "سياسة الإرجاع والضمان في المملكة" else "Saudi White-Glove Returns & Warranty",
                                color = colors.inkPrimary,
                                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
                            )
                        }

                        // Policy Item 1: Standard Residential Return Window (14 Days)
                        PolicyRow(
                            title = if (language == AppLanguage.AR) "فترة المعاينة والاسترجاع (١٤ يوماً)" else "14-Day Residence Inspection",
                            body = if (language == AppLanguage.AR) {
                                "يمكن إرجاع القطع الجاهزة بحالتها الأصلية خلال ١٤ يوماً من التوصيل عبر فريقنا في الرياض وجدة والخبر والدرعية والعلا ونيوم."
                            } else {
                                "Ready-to-ship collection pieces may be returned in unused condition within 14 days via scheduled white-glove collection across Riyadh, Jeddah, Khobar, Diriyah, AlUla, and NEOM."
                            }
                        )

                        // Dividers separate the three PolicyRow entries. Each one uses the thinner
                        // Rule stroke, not the Hairline used for the card border.
                        HorizontalDivider(thickness = DarBorders.Rule, color = colors.sandHairline)

                        // Policy Item 2: Bespoke Stone & Upholstery (Non-Returnable Once Carved)
                        PolicyRow(
                            title = if (language == AppLanguage.AR) "القطع المصنوعة حسب الطلب" else "Bespoke Upholstery & Carved Stone",
                            body = if (language == AppLanguage.AR) {
                                "الأثاث المصنوع حسب اختيار الخامات غير قابل للإلغاء بعد بدء التصنيع ما لم يوجد عيب مصنعي أو ضرر أثناء الشحن."
                            } else {
                                "Custom-upholstered and bespoke stone commissions are final once crafting begins, except for transit damage or craftsmanship defects covered at zero collection fee."
                            }
                        )

                        // Same separator, placed between the second and third policy rows.
                        HorizontalDivider(thickness = DarBorders.Rule, color = colors.sandHairline)

                        // Policy Item 3: 5-Year Structural Guarantee
                        PolicyRow(
                            title = if (language == AppLanguage.AR) "ضمان الهيكل ٥ سنوات" else "5-Year Structural Joinery Guarantee",
                            body = if (language == AppLanguage.AR) {
                                "تشمل تغطيتنا الهياكل الخشبية الصلبة والمرمر وتفاصيل النحاس ضد العيوب الإنشائية."
                            } else {
                                "Covers solid kiln-dried walnut/oak frames, brass anchors, and structural travertine bases."
                            }
                        )
                    }
                }
            }

            // 2. Concierge Contact Card
            item(key = "atelier_contact") {
                // This card uses the soft sage fill with a half-transparent sage border. Its icon
                // and text colours come straight from DarPalette rather than from the theme's
                // darColors, so they do not follow the theme's colour scheme the way the other
                // cards do.
                Surface(
                    modifier = Modifier
                        .widthIn(max = metrics.readingMaxWidth)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(DarRadius.card),
                    color = colors.sageSoft,
                    border = BorderStroke(DarBorders.Hairline, colors.sageTone.copy(alpha = 0.5f)),
                    shadowElevation = DarElevation.Flat
                ) {
                    // The 8.dp spacing here is tighter than the 12.dp used in the policy and form
                    // cards, because this card holds only a header and one text block.
                    Column(
                        modifier = Modifier.padding(18.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The header row repeats the icon-then-title layout of the policy card.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Decorative icon, so it is hidden from screen readers, like the
                            // policy icon.
                            Icon(
                                imageVector = Icons.Outlined.SupportAgent,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = DarPalette.deepForest
                            )
                            // The title uses the same SemiBold titleMedium copy as the policy card
                            // header.
                            Text(
                                text = if (language == AppLanguage.AR) "أتيليه دار — الرياض" else "DAR Riyadh Atelier",
                                color = DarPalette.deepForest,
                                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
                            )
                        }
                        // The embedded newline splits the text into two lines: location and hours
                        // on the first, the contact line on the second. The text has no click
                        // handler, so nothing in it opens a dialer or mail app.
                        Text(
                            text = if (language == AppLanguage.AR) {
                                "حي العليا، شارع التحلية · السبت – الخميس: ١٠:٠٠ ص – ١٠:٠٠ م\ncontact@atelier.example"
                            } else {
                                "Al Olaya District, Riyadh · Sat–Thu 10:00 AM – 10:00 PM AST\ncontact@atelier.example"
                            },
                            color = DarPalette.deepForest,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }

            // 3. Support inquiry form
            item(key = "support_inquiry_form") {
                // This card shares the surface colour and hairline border of the policy card, so
                // the two look alike and differ from the sage contact card.
                Surface(
                    modifier = Modifier
                        .widthIn(max = metrics.readingMaxWidth)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(DarRadius.card),
                    color = colors.surfaceElevated,
                    border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
                    shadowElevation = DarElevation.Flat
                ) {
                    // From top to bottom the form holds a heading, an info note, topic chips, the
                    // name, contact and order reference fields, the message field, a status banner
                    // and the submit button. The banner appears only for the Success or Error
                    // states of state.accountActionState, and any other state, Loading included,
                    // shows nothing. Nothing here ties that state to this form's last submit; the
                    // screen just shows what the state holds.
                    Column(
                        modifier = Modifier.padding(18.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // On the keyboard, Next on the name, contact and order reference fields
                        // moves focus down one field. On the message field, Done clears focus,
                        // which closes the keyboard without submitting.
                        Text(
                            text = if (language == AppLanguage.AR) "إرسال استفسار لخدمة العملاء" else "SEND SUPPORT INQUIRY",
                            color = colors.accentTerracotta,
                            style = MaterialTheme.typography.labelSmall
                        )

                        // Info banner
                        Surface(
                            shape = RoundedCornerShape(DarRadius.control),
                            color = colors.surfaceRecessed,
                            border = BorderStroke(DarBorders.Rule, colors.sandHairline)
                        ) {
                            // The info row aligns the icon to the top, so when the note wraps to
                            // several lines the icon stays beside the first line instead of
                            // floating in the middle.
                            Row(
                                modifier = Modifier.padding(10.dp),
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // At 16.dp this icon is smaller than the 20.dp card header icons,
                                // matching the bodySmall note beside it.
                                Icon(
                                    imageVector = Icons.Outlined.Info,
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp),
                                    tint = colors.inkSecondary
                                )
                                // The note tells the user that an inquiry is stored in the account
                                // history and not routed further, which matches the screen handing
                                // everything to onSubmitTicket.
                                Text(
                                    text = if (language == AppLanguage.AR) {
                                        "يُحفظ الطلب في سجل حسابك للمعاينة. الدردشة الفورية مع الموظفين غير متصلة في هذه النسخة."
                                    } else {
                                        "Inquiries are saved to your account history. Live agent chat and external email routing are not connected in this build."
                                    },
                                    color = colors.inkSecondary,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }

                        // Topic Selection Chips
                        LazyRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // One chip is shown for every SupportTopic entry, in declaration
                            // order, keyed by its enum name so keys stay unique. Selection is
                            // single: tapping a chip sets selectedTopic, tapping the selected chip
                            // leaves it selected, and no chip can be cleared. The default is
                            // ORDER_SUPPORT.
                            items(SupportTopic.entries, key = { it.name }) { topic ->
                                val chipColors = MaterialTheme.darColors
                                // isSelected is recomputed on each recomposition, so when the
                                // topic changes the old chip's colours revert and the new chip's
                                // change on the same frame.
                                val isSelected = selectedTopic == topic
                                // The chip uses the clickable Surface overload, which supplies the
                                // ripple and the click semantics without an extra modifier.
                                Surface(
                                    onClick = { selectedTopic = topic },
                                    shape = RoundedCornerShape(DarRadius.control),
                                    color = if (isSelected) chipColors.forestPrimary else chipColors.surfaceRecessed,
                                    border = BorderStroke(
                                        DarBorders.Rule,
                                        if (isSelected) chipColors.forestPrimary else chipColors.sandHairline
                                    )
                                ) {
                                    // A selected chip inverts its colours: the text takes the
                                    // surfaceElevated colour on the forest fill, and unselected
                                    // chips keep inkPrimary on the recessed fill. The text comes
                                    // from topic.label for the current language.
                                    Text(
                                        text = topic.label.get(language),
                                        color = if (isSelected) chipColors.surfaceElevated else chipColors.inkPrimary,
                                        style = MaterialTheme.typography.labelSmall,
                                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                                    )
                                }
                            }
                        }

                        // Name Field
                        DarTextField(
                            value = customerName,
                            onValueChange = { customerName = it },
                            placeholder = if (language == AppLanguage.AR) "مثال: نورة المنصور" else "Noura Al-Mansour",
                            label = if (language == AppLanguage.AR) "الاسم الكامل" else "Full Name",
                            keyboardOptions = KeyboardOptions(
                                imeAction = ImeAction.Next
                            ),
                            keyboardActions = KeyboardActions(
                                onNext = { focusManager.moveFocus(FocusDirection.Down) }
                            ),
                            testTag = "support_name_input"
                        )

                        // Contact Field
                        DarTextField(
                            value = customerContact,
                            onValueChange = { customerContact = it },
                            placeholder = if (language == AppLanguage.AR) "0551234567 أو name@example.com" else "0551234567 / name@example.com",
                            label = if (language == AppLanguage.AR) "رقم الجوال أو البريد الإلكتروني" else "Mobile or Email",
                            keyboardOptions = KeyboardOptions(
                                imeAction = ImeAction.Next
                            ),
                            keyboardActions = KeyboardActions(
                                onNext = { focusManager.moveFocus(FocusDirection.Down) }
                            ),
                            testTag = "support_contact_input"
                        )

                        // Order Reference Field
                        DarTextField(
                            value = orderReference,
                            onValueChange = { orderReference = it },
                            placeholder = if (language == AppLanguage.AR) "مثال: HMR-48210" else "HMR-48210",
                            label = if (language == AppLanguage.AR) "رقم مرجع الطلب (اختياري)" else "Order Reference (Optional)",
                            keyboardOptions = KeyboardOptions(
                                imeAction = ImeAction.Next
                            ),
                            keyboardActions = KeyboardActions(
                                onNext = { focusManager.moveFocus(FocusDirection.Down) }
                            ),
                            testTag = "support_order_ref_input"
                        )

                        // Message Field
                        OutlinedTextField(
                            value = customerMessage,
                            onValueChange = { customerMessage = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 108.dp)
                                .testTag("support_message_input"),
                            label = {
                                Text(
                                    text = if (language == AppLanguage.AR) "تفاصيل الاستفسار" else "How can our Atelier help?",
                                    color = colors.inkSecondary,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            },
                            keyboardOptions = KeyboardOptions(
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = { focusManager.clearFocus() }
                            ),
                            maxLines = 6,
                            minLines = 3,
                            shape = RoundedCornerShape(DarRadius.control),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = colors.inkPrimary,
                                unfocusedTextColor = colors.inkPrimary,
                                focusedContainerColor = colors.surfaceElevated,
                                unfocusedContainerColor = colors.surfaceElevated,
                                focusedBorderColor = colors.forestPrimary,
                                unfocusedBorderColor = colors.sandHairline,
                                cursorColor = colors.forestPrimary
                            )
                        )

                        // Error/Success Status
                        when (val actionState = state.accountActionState) {
                            is AccountActionState.Success -> AccountStatusBanner(
                                title = if (language == AppLanguage.AR) "تم تسجيل الاستفسار" else "Inquiry Logged",
                                message = actionState.message.get(language),
                                isError = false
                            )

                            is AccountActionState.Error -> AccountStatusBanner(
                                title = if (language == AppLanguage.AR) "يرجى المراجعة" else "Check Details",
                                message = actionState.message.get(language),
                                isError = true
                            )

                            else -> Unit
                        }

                        // Submit button
                        DarPrimaryButton(
                            text = if (state.accountActionState is AccountActionState.Loading) {
                                // While the action state is Loading, the label switches to a
                                // progress wording and the button is disabled through enabled.
                                // This blocks a second submit until the state leaves Loading.
                                // Focus is cleared before onSubmitTicket so the keyboard closes.
                                // The fields are passed exactly as typed, blank or not, and this
                                // screen does no checking of its own. Results come back only
                                // through accountActionState, which feeds the Success and Error
                                // banners above.
                                if (language == AppLanguage.AR) "جارٍ التسجيل..." else "Recording..."
                            } else {
                                // Idle, Success and Error all show this label, because only
                                // Loading swaps it. After a Success the fields still hold their
                                // values and the button is enabled again, so pressing it once more
                                // sends another ticket with the same content.
                                if (language == AppLanguage.AR) "إرسال الاستفسار" else "Record Support Inquiry"
                            },
                            onClick = {
                                focusManager.clearFocus()
                                haptics.confirm()
                                onSubmitTicket(
                                    selectedTopic,
                                    customerName,
                                    customerContact,
                                    orderReference,
                                    customerMessage
                                )
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = state.accountActionState !is AccountActionState.Loading,
                            showArrow = true,
                            testTag = "support_submit_button"
                        )
                    }
                }
            }

            // 4. Recorded inquiries
            if (state.supportTickets.isNotEmpty()) {
                // The header and the ticket items are added only when state.supportTickets is
                // non-empty, so an empty list leaves no header and no gap.
                item(key = "recorded_inquiries_header") {
                    // The section title is marked as a heading for accessibility navigation. It is
                    // capped at readingMaxWidth, so it lines up with the cards.
                    Text(
                        text = if (language == AppLanguage.AR) "استفساراتك المسجلة" else "RECORDED INQUIRIES",
                        color = colors.inkSecondary,
                        style = MaterialTheme.typography.labelSmall,
                        modifier = Modifier
                            .widthIn(max = metrics.readingMaxWidth)
                            .fillMaxWidth()
                            .semantics { heading() }
                    )
                }

                // Items are keyed by ticket.id, so each ticket keeps its composition when the list
                // changes, and LazyColumn throws if two tickets share an id. The shared
                // contentType lets composed cards be reused between tickets. Tickets appear in the
                // order the list provides.
                items(
                    state.supportTickets,
                    key = { it.id },
                    contentType = { "support_ticket_card" }
                ) { ticket ->
                    SupportTicketCard(
                        ticket = ticket,
                        language = language,
                        colors = colors,
                        metrics = metrics
                    )
                }
            }
        }
    }
}

/**
 * Shows a policy title above its body text and takes its colours from the theme on its own, so
 * callers pass only the two strings.
 */
@Composable
private fun PolicyRow(
    title: String,
    body: String
) {
    // It reads darColors itself rather than taking them as a parameter, unlike SupportTicketCard.
    val colors = MaterialTheme.darColors
    // The 4.dp gap keeps the title and body tight, while the enclosing card spaces separate rows
    // further apart with dividers.
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The title uses a SemiBold titleSmall in the primary ink.
        Text(
            text = title,
            color = colors.inkPrimary,
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold)
        )
        // The body uses the secondary ink in bodySmall, so it reads as subordinate to the title.
        Text(
            text = body,
            color = colors.inkSecondary,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/** One recorded ticket: its reference, topic, related order and message. */
@Composable
private fun SupportTicketCard(
    ticket: SupportTicketReceipt,
    language: AppLanguage,
    colors: DarExtendedColors,
    metrics: DarAdaptiveMetrics,
) {
    // The test tag is built from referenceNumber, while the list key uses id. Two tickets with the
    // same reference therefore get the same tag, even though their keys differ.
    DarCard(modifier = Modifier.widthIn(max = metrics.readingMaxWidth).fillMaxWidth().testTag("support_ticket_${ticket.referenceNumber}")) {
        // Padding is 14.dp, a little tighter than the 18.dp cards above, with 4.dp between lines.
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The reference number comes first, in the forest accent colour, so the user can quote
            // it.
            Text(ticket.referenceNumber, color = colors.forestPrimary, style = MaterialTheme.typography.labelMedium)
            // Indexing label with language matches the label.get(language) calls used for the
            // chips and banners.
            Text(ticket.topic.label[language], color = colors.inkPrimary, style = MaterialTheme.typography.titleSmall)
            // The order line is left out when relatedOrderRef is blank, which covers an empty or
            // whitespace-only reference from an inquiry sent without one.
            if (ticket.relatedOrderRef.isNotBlank()) {
                Text(ticket.relatedOrderRef, color = colors.inkSecondary, style = MaterialTheme.typography.labelSmall)
            }
            // The message is shown in full with no line limit, so a long inquiry makes a tall
            // card.
            Text(ticket.message, color = colors.inkSecondary, style = MaterialTheme.typography.bodySmall)
        }
    }
}
