/*
 * Renders the membership screen, whose content switches on state.isSignedIn: signed-out users get
 * a Google sign-in card, a password status notice and a guest notice, while signed-in users get a
 * profile form for name, phone and preferred city. Sign-in goes through
 * signInWithGoogleInteractive with three callbacks. Each clears the local loading flag, then
 * either passes the FirebaseUser up, raises the cancelled banner or stores an error message. The
 * form edits local drafts of the saved profile and hands them to onSaveMemberProfile; the outcome
 * returns through state.accountActionState, which drives the status line and the save button
 * label. The top-bar back button and the account button clear that action state before calling
 * onBack.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.credentials.CredentialManager
import com.example.data.signInWithGoogleInteractive
import com.example.model.AppLanguage
import com.example.ui.AccountActionState
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarLogoVariant
import com.example.ui.designsystem.DarOutlinedButton
import com.example.ui.designsystem.DarPrimaryButton
import com.example.ui.designsystem.DarStackedLogo
import com.example.ui.designsystem.DarTextField
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors
import com.google.firebase.auth.FirebaseUser

/**
 * Everything about the account is read from state and every action is reported through a callback.
 * Only the in-flight Google request, its two banners and the form drafts live in remembered local
 * state, so that is all that survives recomposition here.
 */
@Composable
fun AuthScreen(
    state: DarUiState,
    onBack: () -> Unit,
    onGoogleSignedIn: (FirebaseUser) -> Unit,
    onSaveMemberProfile: (String, String, String) -> Unit,
    onClearActionState: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // With enabled set to false this handler never intercepts a system back press, so its lambda
    // does not run and back goes to whatever handles it below. On this screen onBack is reached
    // only through the on-screen buttons.
    BackHandler(enabled = false) {
        onBack()
    }
    val colors = MaterialTheme.darColors
    val metrics = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    val focusManager = LocalFocusManager.current
    val language = state.language
    val context = LocalContext.current
    // The scope is bound to this composition, so any coroutine started in it is cancelled when the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on context, so a new CredentialManager is created only when the context instance
    // changes, not on every recomposition.
    val credentialManager = remember(context) { CredentialManager.create(context) }
    // True from the Google button tap until one of the three callbacks runs. While true, the
    // button is disabled and shows a spinner in place of its label.
    var loadingGoogle by remember { mutableStateOf(false) }
    // Holds the message from the error callback; null hides the error banner. Every new attempt
    // resets it to null first.
    var errorText by remember { mutableStateOf<String?>(null) }
    // Set by the no-argument callback. It keeps the cancelled banner visible until the next
    // attempt resets it.
    var googleCancelled by remember { mutableStateOf(false) }

    val savedProfile = state.customerProfile
    // The draft is keyed on the saved value, so it survives recomposition while typing but
    // restarts from state whenever displayName changes. Example: saved "Sara", user types "Sarah"
    // and saves; if state then reports "Sarah", the key changes and the draft is rebuilt as
    // "Sarah". Any unsaved typing is dropped when the saved name changes.
    var nameInput by remember(savedProfile.displayName) { mutableStateOf(savedProfile.displayName) }
    // Same rule as the name draft: the typed phone is kept until state.customerProfile.phone
    // changes, then it is replaced by the new saved value.
    var phoneInput by remember(savedProfile.phone) { mutableStateOf(savedProfile.phone) }
    // Chip taps change only this draft, not state. The draft restarts from state.selectedCity.id
    // whenever that id changes, and it reaches the app only through the save callback.
    var cityIdInput by remember(state.selectedCity.id) { mutableStateOf(state.selectedCity.id) }

    // The top bar is a plain Column rather than a Material app bar. Its canvas background plus
    // statusBarsPadding paints behind the status bar while keeping the row below it.
    Scaffold(
        modifier = modifier.fillMaxSize(), topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.canvas)
                    .statusBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // widthIn(max) must come before fillMaxWidth. That way fill takes the capped
                // width, and on wide screens the row stays at readingMaxWidth, centred by the
                // parent Column. Reversed, the fixed full-width constraint would make the cap
                // ineffective.
                Row(
                    modifier = Modifier
                        .widthIn(max = metrics.readingMaxWidth)
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The order is haptic tap, then clear action state, then navigate. Clearing
                    // first means a Success or Error left by a save is not still in
                    // state.accountActionState when this form is next shown.
                    IconButton(
                        modifier = Modifier
                            .minimumInteractiveComponentSize()
                            .testTag("auth_back_button"),
                        onClick = {
                            haptics.tap()
                            onClearActionState()
                            onBack()
                        },
                    ) {
                        // Labels here and below test only for AppLanguage.AR. Every other language
                        // value falls back to the English string.
                        Icon(
                            imageVector = DarIcons.ArrowBack,
                            contentDescription = if (language == AppLanguage.AR) "رجوع" else "Back",
                            tint = colors.inkPrimary,
                        )
                    }
                    Column(horizontalAlignment = Alignment.Start) {
                        Text(
                            text = if (language == AppLanguage.AR) "عضوية دار" else "DAR MEMBERSHIP",
                            style = MaterialTheme.typography.labelSmall,
                            color = colors.accentTerracotta,
                        )
                        // The title follows isSignedIn. The heading semantics let screen-reader
                        // users jump straight to it.
                        Text(
                            text = if (state.isSignedIn) {
                                if (language == AppLanguage.AR) "إكمال الملف الشخصي" else "Member Profile Setup"
                            } else {
                                if (language == AppLanguage.AR) "التسجيل وتسجيل الدخول" else "Sign In & Registration"
                            },
                            modifier = Modifier.semantics { heading() },
                            style = MaterialTheme.typography.titleLarge,
                            color = colors.inkPrimary,
                        )
                    }
                }
                // A hairline under the title row separates the hand-built top bar from the
                // scrolling content.
                HorizontalDivider(
                    thickness = DarBorders.Rule,
                    color = colors.sandHairline,
                )
            }
        }, containerColor = colors.canvas
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .navigationBarsPadding()
                .imePadding(),
            contentPadding = PaddingValues(
                horizontal = metrics.screenHorizontalPadding,
                vertical = 24.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The hero item is emitted in both branches. Stable string keys let the lazy list keep
            // item identity when the branch below swaps as isSignedIn changes.
            item(key = "auth_hero") {
                Column(
                    modifier = Modifier
                        .widthIn(max = metrics.readingMaxWidth)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The logo variant follows colors.isDark, so a dark theme gets the
                    // dark-surface artwork.
                    DarStackedLogo(
                        variant = if (colors.isDark) DarLogoVariant.DARK_SURFACE else DarLogoVariant.LIGHT_SURFACE,
                        language = language,
                    )
                    // The subtitle text switches on isSignedIn, matching the title in the top bar.
                    Text(
                        text = if (state.isSignedIn) {
                            if (language == AppLanguage.AR) "أهلاً بك في دار. أكمل تفاصيل التواصل والمدينة المفضلة." else "Welcome to Dar. Confirm your member details for concierge delivery."
                        } else {
                            if (language == AppLanguage.AR) "سجّل الدخول بحساب جوجل لحفظ عناوين التوصيل وسجل الطلبات ومزامنة ملفك الشخصي." else "Sign in or register with your Google account to sync your profile, Saudi delivery addresses, and order history."
                        },
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.inkSecondary,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            // The signed-out items and the signed-in form are mutually exclusive. Whenever
            // state.isSignedIn changes, the list replaces one set with the other under different
            // keys.
            if (!state.isSignedIn) {
                item(key = "auth_google_card") {
                    Surface(
                        modifier = Modifier
                            .widthIn(max = metrics.readingMaxWidth)
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(DarRadius.card),
                        color = colors.surfaceElevated,
                        border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
                        shadowElevation = DarElevation.Flat,
                    ) {
                        Column(
                            modifier = Modifier.padding(20.dp),
                            verticalArrangement = Arrangement.spacedBy(14.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Text(
                                text = if (language == AppLanguage.AR) "تسجيل الدخول الآمن" else "GOOGLE ACCOUNT SIGN IN",
                                style = MaterialTheme.typography.labelSmall,
                                color = colors.accentTerracotta,
                            )
                            Text(
                                text = if (language == AppLanguage.AR) "يتم إنشاء حسابك تلقائياً عند تسجيل الدخول لأول مرة باستخدام حساب جوجل دون الحاجة لكلمة مرور منفصلة." else "New to Dar? Signing in with Google automatically registers your member account without managing a separate password.",
                                style = MaterialTheme.typography.bodyMedium,
                                color = colors.inkPrimary,
                            )
                            // The error banner is shown only while errorText holds a message.
                            if (errorText != null) {
                                Surface(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .testTag("auth_error_banner"),
                                    shape = RoundedCornerShape(DarRadius.control),
                                    color = colors.accentTerracottaSoft,
                                    border = BorderStroke(DarBorders.Rule, colors.accentTerracotta),
                                ) {
                                    // errorText is a delegated local var, so Kotlin cannot
                                    // smart-cast it after the null check. The elvis only satisfies
                                    // the String type; inside this branch the value is non-null.
                                    Text(
                                        text = errorText ?: "",
                                        modifier = Modifier.padding(12.dp),
                                        style = MaterialTheme.typography.bodySmall,
                                        color = colors.inkPrimary,
                                    )
                                }
                            }
                            // The cancelled banner is independent of the error banner. Each
                            // attempt clears both flags and each callback sets at most one, so a
                            // single reported outcome shows at most one banner.
                            if (googleCancelled) {
                                Surface(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .testTag("auth_cancelled_banner"),
                                    shape = RoundedCornerShape(DarRadius.control),
                                    color = colors.surfaceRecessed,
                                    border = BorderStroke(DarBorders.Rule, colors.sandHairline),
                                ) {
                                    Text(
                                        text = if (language == AppLanguage.AR) "تم إلغاء تسجيل الدخول. يمكنك المحاولة مرة أخرى أو المتابعة كضيف." else "Sign-in was cancelled. Try again when ready or continue browsing as a guest.",
                                        modifier = Modifier.padding(12.dp),
                                        style = MaterialTheme.typography.bodySmall,
                                        color = colors.inkSecondary,
                                    )
                                }
                            }
                            // The click resets both banners and raises loadingGoogle before the
                            // request starts, so only the latest attempt's outcome is displayed.
                            // Because enabled is tied to loadingGoogle, a second request cannot
                            // start until a callback runs.
                            Button(
                                onClick = {
                                    haptics.confirm()
                                    errorText = null
                                    googleCancelled = false
                                    loadingGoogle = true
                                    signInWithGoogleInteractive(
                                        context,
                                        credentialManager,
                                        coroutineScope,
                                        { firebaseUser ->
                                            loadingGoogle = false
                                            // loadingGoogle is cleared before the user is handed
                                            // up. If the screen stays composed, for example while
                                            // state has not yet become signed in, the button is
                                            // usable again.
                                            onGoogleSignedIn(firebaseUser)
                                        },
                                        {
                                            // This callback takes no argument. It ends loading and
                                            // shows the cancelled banner instead of an error.
                                            loadingGoogle = false
                                            googleCancelled = true
                                        },
                                        { message ->
                                            loadingGoogle = false
                                            // The message is shown verbatim in the error banner;
                                            // no language selection is applied to it here.
                                            errorText = message
                                        },
                                    )
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 52.dp)
                                    .testTag("google_sign_in_button"),
                                enabled = !loadingGoogle,
                                shape = RoundedCornerShape(DarRadius.control),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = colors.forestPrimary,
                                    contentColor = colors.onForest,
                                ),
                                elevation = ButtonDefaults.buttonElevation(
                                    defaultElevation = 0.dp,
                                    pressedElevation = 0.dp,
                                    focusedElevation = 0.dp,
                                    hoveredElevation = 0.dp,
                                    disabledElevation = 0.dp,
                                ),
                            ) {
                                // While loading, the spinner replaces both icon and label. It is
                                // tinted onForest to match the content colour of the forest
                                // button.
                                if (loadingGoogle) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(20.dp),
                                        strokeWidth = 2.dp,
                                        color = colors.onForest,
                                    )
                                }
                                else {
                                    Row(
                                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // contentDescription is null because the Text beside it
                                        // already labels the button for accessibility.
                                        Icon(
                                            imageVector = Icons.Outlined.PersonOutline,
                                            contentDescription = null,
                                            modifier = Modifier.size(DarIconSpec.SizeInline),
                                        )
                                        Text(
                                            text = if (language == AppLanguage.AR) "المتابعة بحساب جوجل" else "Continue with Google",
                                            style = MaterialTheme.typography.labelLarge,
                                        )
                                    }
                                }
                            }
                            // This button passes onBack straight through. Unlike the top-bar back
                            // button, it does not call onClearActionState first.
                            DarOutlinedButton(
                                text = if (language == AppLanguage.AR) "المتابعة كضيف" else "Continue as Guest",
                                onClick = onBack,
                                modifier = Modifier.fillMaxWidth(),
                                testTag = "auth_continue_guest_button",
                            )
                        }
                    }
                }
                // Static notice shown only to signed-out users. Nothing in it reacts to state
                // apart from the language choice.
                item(key = "auth_password_notice") {
                    Surface(
                        modifier = Modifier
                            .widthIn(max = metrics.readingMaxWidth)
                            .fillMaxWidth()
                            .testTag("auth_password_reset_notice"),
                        shape = RoundedCornerShape(DarRadius.card),
                        color = colors.surfaceRecessed,
                        border = BorderStroke(DarBorders.Rule, colors.sandHairline),
                    ) {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The label and both paragraphs choose their text purely from
                            // language.
                            Text(
                                text = if (language == AppLanguage.AR) "كلمة المرور والدخول بالبريد الإلكتروني" else "PASSWORD & EMAIL SIGN-IN STATUS",
                                style = MaterialTheme.typography.labelSmall,
                                color = colors.accentTerracotta,
                            )
                            // This paragraph is styled inkPrimary, while the one below uses
                            // inkSecondary, giving the two a visual hierarchy.
                            Text(
                                text = if (language == AppLanguage.AR) "التسجيل وتسجيل الدخول والخروج مرتبطان حالياً بمصادقة جوجل في Firebase دون كلمة مرور خاصة بالتطبيق، وتُدار كلمة مرور حساب جوجل عبر إعدادات أمان جوجل." else "Registration, login, and logout use Firebase Google Sign-In with no separate Dar password; Google account passwords are recovered via Google Account security.",
                                style = MaterialTheme.typography.bodySmall,
                                color = colors.inkPrimary,
                            )
                            Text(
                                text = if (language == AppLanguage.AR) "تسجيل الدخول بالبريد وكلمة المرور وإعادة تعيين كلمة المرور داخل التطبيق غير مفعّلين حالياً ويتطلبان تفعيل مزوّد Email/Password يدوياً من لوحة تحكم Firebase (Authentication ← Sign-in method)." else "Email/password login and in-app password reset are not configured in this build and require enabling the Email/Password sign-in provider in Firebase Console (Authentication -> Sign-in method).",
                                style = MaterialTheme.typography.bodySmall,
                                color = colors.inkSecondary,
                            )
                        }
                    }
                }
                // The guest notice takes its tint and text colour from DarPalette.deepForest
                // directly rather than from the theme's colors, so they do not change with
                // colors.isDark.
                item(key = "auth_guest_notice") {
                    Surface(
                        modifier = Modifier
                            .widthIn(max = metrics.readingMaxWidth)
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(DarRadius.control),
                        color = colors.sageSoft,
                        border = BorderStroke(DarBorders.Rule, colors.sageTone.copy(alpha = 0.50f)),
                    ) {
                        // Alignment.Top keeps the info icon beside the first line when the notice
                        // wraps over several lines.
                        Row(modifier = Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                            Icon(
                                imageVector = Icons.Outlined.Info,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = DarPalette.deepForest,
                            )
                            Text(
                                text = if (language == AppLanguage.AR) "تسوق الضيف متاح دائماً: يمكنك تصفح المعرض وإضافة القطع للحقيبة وإتمام الطلبات التجريبية دون تسجيل دخول." else "Guest shopping is always enabled: browse the showroom, save items locally, and place demo orders without signing in.",
                                style = MaterialTheme.typography.bodySmall,
                                color = DarPalette.deepForest,
                            )
                        }
                    }
                }
            }
            else {
                // The profile form is shown only once state.isSignedIn is true.
                item(key = "auth_member_profile_form") {
                    Surface(
                        modifier = Modifier
                            .widthIn(max = metrics.readingMaxWidth)
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(DarRadius.card),
                        color = colors.surfaceElevated,
                        border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
                        shadowElevation = DarElevation.Flat,
                    ) {
                        Column(
                            modifier = Modifier.padding(20.dp),
                            verticalArrangement = Arrangement.spacedBy(14.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.CheckCircle,
                                    contentDescription = null,
                                    modifier = Modifier.size(DarIconSpec.SizeInline),
                                    tint = colors.forestPrimary,
                                )
                                // ifBlank also treats a whitespace-only email as missing and shows
                                // the verified label instead. A single line with ellipsis keeps a
                                // long address from pushing the row wider.
                                Text(
                                    text = state.customerProfile.email.ifBlank { if (language == AppLanguage.AR) "تم التحقق عبر جوجل" else "Google Verified" },
                                    style = MaterialTheme.typography.labelMedium,
                                    color = colors.forestPrimary,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                            // ImeAction.Next with moveFocus(Down) sends the keyboard's next action
                            // from the name field to the phone field below it.
                            DarTextField(
                                value = nameInput,
                                onValueChange = { nameInput = it },
                                placeholder = if (language == AppLanguage.AR) "مثال: نورة المنصور" else "e.g. Noura Al-Mansour",
                                accessibilityLabel = if (language == AppLanguage.AR) "الاسم الكامل" else "Full Name",
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                                keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
                                testTag = "member_name_input",
                            )
                            // The placeholder is only a format hint. Whatever is typed, including
                            // an empty string for this optional field, is passed unchanged to
                            // onSaveMemberProfile.
                            DarTextField(
                                value = phoneInput,
                                onValueChange = { phoneInput = it },
                                placeholder = "05X XXX XXXX",
                                accessibilityLabel = if (language == AppLanguage.AR) "رقم الجوال السعودي (اختياري)" else "Saudi Mobile (Optional)",
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Phone,
                                    imeAction = ImeAction.Done,
                                ),
                                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                                testTag = "member_phone_input",
                            )
                            // The section label uses inkSecondary, setting it apart from the
                            // terracotta labels on the signed-out cards.
                            Text(
                                text = if (language == AppLanguage.AR) "المدينة المفضلة" else "PREFERRED CITY",
                                style = MaterialTheme.typography.labelSmall,
                                color = colors.inkSecondary,
                            )
                            // allCities is read once, so the item count and the key and item
                            // lookups below all index the same list.
                            val allCities = state.allCities
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Compose lazy layouts require unique keys, so two cities sharing
                                // an id would throw. An empty list renders an empty row;
                                // cityIdInput then keeps its id with no chip selected.
                                items(allCities.size, key = { allCities[it].id }) { index ->
                                    val city = allCities[index]
                                    // A chip is selected when its id equals the draft. Tapping one
                                    // moves the selection in the UI only; nothing is saved until
                                    // the save button is pressed.
                                    FilterChip(
                                        selected = cityIdInput == city.id,
                                        onClick = { cityIdInput = city.id },
                                        label = { Text(city.name.get(language)) },
                                    )
                                }
                            }
                            // Only Error and Success produce a status line. Loading and any other
                            // state show nothing here, and the button label carries the Loading
                            // case instead.
                            when (val actionState = state.accountActionState) {
                                is AccountActionState.Error -> Text(
                                    text = actionState.message.get(language),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = colors.accentTerracotta,
                                )
                                is AccountActionState.Success -> Text(
                                    text = actionState.message.get(language),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = colors.forestPrimary,
                                )
                                else -> Unit
                            }
                            // Arguments are positional: text, click handler, modifier, then a
                            // boolean that is false while the action state is Loading, then true
                            // and the test tag. The label switches to the saving text in exactly
                            // the same Loading case.
                            DarPrimaryButton(
                                if (state.accountActionState is AccountActionState.Loading) if (language == AppLanguage.AR) "جارٍ الحفظ..." else "Saving..."
                                else if (language == AppLanguage.AR) "حفظ بيانات العضوية" else "Save Member Profile",
                                {
                                    // Clearing focus first closes the keyboard and ends editing,
                                    // so the drafts read next hold the final typed text.
                                    focusManager.clearFocus()
                                    haptics.confirm()
                                    // Drafts go up in name, phone, city order. For example, a name
                                    // of Noura, an empty phone and the selected chip's id become
                                    // onSaveMemberProfile("Noura", "", thatId).
                                    onSaveMemberProfile(nameInput, phoneInput, cityIdInput)
                                },
                                Modifier.fillMaxWidth(),
                                state.accountActionState !is AccountActionState.Loading,
                                true,
                                "save_member_profile_button",
                            )
                            // Like the top-bar back button, this clears the action state before
                            // calling onBack, so no save message lingers. Leaving to the account
                            // view depends entirely on what onBack does.
                            DarOutlinedButton(
                                modifier = Modifier.fillMaxWidth(),
                                text = if (language == AppLanguage.AR) "الانتقال إلى حسابي" else "Go to Account",
                                onClick = {
                                    onClearActionState()
                                    onBack()
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
