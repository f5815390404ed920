/*
 * Renders a bilingual interior-consultation booking form, plus reusable sections that display
 * design-system samples. The booking screen reads the language from DarUiState and sets the layout
 * direction from it. It keeps the typed name and the chosen city and space type in remembered
 * local state, and passes all three to onBookAtelierRequest when the submit button is pressed. A
 * language tap only reports the new language upward, so the screen changes language only when the
 * caller sends back a new uiState. Both pickers use the private Chip pill, and the internal
 * section composables take language and colors as arguments instead of reading them from state.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.BilingualText
import com.example.model.SaudiCity
import com.example.data.DarCatalog.saudiCities
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarPrimaryButton
import com.example.ui.designsystem.DarTextField
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.LocalDarColors
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.ui.platform.testTag
import com.example.ui.designsystem.DarHaptics
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.DarIcons
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.example.ui.designsystem.DarFilterPill
import com.example.ui.designsystem.DarOutlinedButton
import com.example.ui.designsystem.DarProductCard
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Surface
import com.example.ui.theme.DarElevation
import com.example.ui.theme.darColors

@Composable
fun AtelierDesignSystemScreen(
    uiState: DarUiState,
    onLanguageChange: (AppLanguage) -> Unit,
    onBookAtelierRequest: (name: String, city: SaudiCity, spaceType: BilingualText) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Every bilingual choice below compares against this one value, so a new uiState language
    // re-renders all labels and descriptions on the next recomposition.
    val language = uiState.language
    val isRtl = language == AppLanguage.AR
    val colors = LocalDarColors.current
    val haptics = rememberDarHaptics()
    val focusManager = LocalFocusManager.current

    // ─── Local form state ────────────────────────────────────────────────
    var nameState by remember { mutableStateOf("") }
    // The remember has no key, so the starting city is fixed on first composition: a later change
    // to uiState.selectedCity does not move the selection. When selectedCity is null it falls back
    // to the first catalog city, and first() throws on an empty list.
    var selectedCityState by remember { mutableStateOf(uiState.selectedCity ?: saudiCities.first()) }
    // This is a separate instance from the first spaceTypes entry, but selection is matched by the
    // English text, so "Living Space" still shows as selected at start.
    var selectedSpaceTypeState by remember { mutableStateOf(BilingualText("Living Space", "مساحة معيشة")) }

    // Label in the current language, falling back when a text is blank.
    fun localizedLabel(text: BilingualText): String {
        // A blank English text becomes "—", and a blank Arabic text falls back to the English
        // result. For example, ("Office", "") in Arabic gives "Office", and ("", "") gives "—" in
        // either language.
        val en = text.en.takeIf { it.isNotBlank() } ?: "—"
        val ar = text.ar.takeIf { it.isNotBlank() } ?: en
        return if (language == AppLanguage.AR) ar else en
    }

    // The list is built once per composition lifetime and is also the source of the Chip keys, so
    // each English value must be unique.
    val spaceTypes = remember {
        listOf(
            BilingualText("Living Space", "مساحة معيشة"),
            BilingualText("Bedroom", "غرفة نوم"),
            BilingualText("Majlis", "مجلس"),
            BilingualText("Office", "مكتب"),
            BilingualText("Full Apartment", "شقة كاملة"),
            BilingualText("Commercial", "تجاري"),
        )
    }

    // Arabic switches the whole subtree to right-to-left, so the header row's SpaceBetween puts
    // the title on the right and the language pill on the left.
    CompositionLocalProvider(
        LocalLayoutDirection provides if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr,
    ) {
        Column(modifier = modifier.fillMaxSize()) {

            // ─── Top header row ───────────────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = if (isRtl) "استوديو دار — التفاصيل الداخلية" else "DAR Atelier",
                    style = MaterialTheme.typography.titleLarge,
                    color = colors.inkPrimary,
                    modifier = Modifier.semantics {
                        heading()
                        // This description replaces the visible text for screen readers, so the
                        // spoken heading can differ from what is shown.
                        contentDescription = if (isRtl) "استوديو دار التفاصيل الداخلية 2026" else "DAR Atelier interior design"
                    }
                )

                // Language switch with haptics
                Text(
                        text = if (language == AppLanguage.AR) "EN" else "AR",
                        modifier = Modifier
                            .semantics {
                                role = Role.Button
                                // The pill is announced as a button, and its description names the
                                // language the tap will switch to, not the current one.
                                contentDescription = if (language == AppLanguage.AR) "تغيير اللغة إلى الإنجليزية" else "Switch to Arabic"
                            }
                            .clickable(
                                indication = null,
                                interactionSource = remember { MutableInteractionSource() }
                            ) {
                                // The haptic tap fires before the callback. The callback only
                                // reports the opposite language (AR becomes EN, and anything else
                                // becomes AR), and the visible switch waits for the caller to send
                                // back a new uiState.
                                haptics.tap()
                                onLanguageChange(if (language == AppLanguage.AR) AppLanguage.EN else AppLanguage.AR)
                            }
                            .background(colors.surfaceElevated, RoundedCornerShape(8.dp))
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                color = colors.inkPrimary,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Monospace,
            )
            }

            // This gap sits between the header row and the form column, which adds its own 20dp
            // padding on every side.
            Spacer(Modifier.height(16.dp))

            // ─── Atelier Booking Form ─────────────────────────────────────────
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // The overline text differs by language, not just by translation, so each language
                // shows its own eyebrow line.
                Text(
                    text = if (language == AppLanguage.AR) "استشارة تصميم داخلي · الرياض" else "OLAYA PRIVATE ATELIER",
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.accentTerracotta,
                )

                // Marked as a heading so screen-reader users can jump straight to the form title.
                Text(
                    text = if (language == AppLanguage.AR) "احجز جلسة تنسيق لمساحتك" else "Private Residence Consultation",
                    style = MaterialTheme.typography.headlineMedium,
                    color = colors.inkPrimary,
                    modifier = Modifier.semantics { heading() }
                )

                // Name
                DarTextField(
                    value = nameState,
                    onValueChange = { nameState = it },
                    placeholder = if (language == AppLanguage.AR) "أدخل اسمك" else "Enter your name",
                    label = if (language == AppLanguage.AR) "الاسم الكامل" else "Full Name",
                    testTag = "atelier_name_input",
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                )

                // City picker row
                Text(if (language == AppLanguage.AR) "المدينة" else "City", style = MaterialTheme.typography.labelMedium, color = colors.inkSecondary)
                // Cities come from uiState.allCities, while the default selection comes from the
                // catalog list. If the default city's id is not in allCities, no chip is
                // highlighted.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keying by id keeps each chip's identity stable when the list changes.
                    // LazyRow requires unique keys, so duplicate city ids would throw at runtime.
                    items(uiState.allCities, key = { it.id }) { city ->
                        val cityLabel = localizedLabel(BilingualText(city.name.en, city.name.ar))
                        // Selection is compared by id, not by object equality, so a city object
                        // with the same id still counts as selected.
                        val selected = selectedCityState.id == city.id
                        Chip(
                            cityLabel,
                            selected = selected,
                            onClick = {
                                selectedCityState = city
                            },
                            modifier = Modifier.semantics {
                                role = Role.Button
                                contentDescription = if (language == AppLanguage.AR) "اختيار مدينة $cityLabel" else "Select city $cityLabel"
                            },
                            colors = LocalDarColors.current,
                            )
                    }
                }

                // Space type
                Text(if (language == AppLanguage.AR) "نوع المشروع" else "Space Type", style = MaterialTheme.typography.labelMedium, color = colors.inkSecondary)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The English label doubles as the lazy key and as the selection identity used
                    // on the next line.
                    items(spaceTypes, key = { it.en }) { type ->
                        val label = localizedLabel(type)
                        val selected = selectedSpaceTypeState.en == type.en
                        Chip(
                            label,
                            selected = selected,
                            onClick = {
                                selectedSpaceTypeState = type
                            },
                            modifier = Modifier.semantics {
                                role = Role.Button
                                contentDescription = if (language == AppLanguage.AR) "اختيار نوع المشروع $label" else "Select project type $label"
                            },
                            colors = LocalDarColors.current,
                            )
                    }
                }

                // With the column's 14dp spacing on both sides, this 4dp spacer leaves 14 + 4 + 14
                // = 32dp between the space-type row and the submit button.
                Spacer(Modifier.height(4.dp))

                // Submit
                DarPrimaryButton(
                    text = if (language == AppLanguage.AR) "إرسال طلب الاستشارة" else "Request Private Consultation",
                    onClick = {
                        focusManager.clearFocus()
                        haptics.confirm()
                        onBookAtelierRequest(nameState, selectedCityState, selectedSpaceTypeState)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    testTag = "atelier_book_button",
                    enabled = true,
                )
            }
        }
    }
}

/**
 * A pill-shaped selectable label: filled terracotta with canvas-colored text when selected, and a
 * canvas fill with a 1dp hairline border when not. The caller decides what a tap changes, and the
 * semantics it passes in are applied before the clip and click handling.
 */
@Composable
private fun Chip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: DarExtendedColors,
) {
    // Selected and unselected swap the canvas color between background and text, which keeps
    // contrast in both states.
    val backgroundColor = if (selected) colors.accentTerracotta else colors.canvas
    val textColor = if (selected) colors.canvas else colors.inkPrimary
    // A null brush means no border is drawn. Only unselected pills get the hairline outline.
    val borderBrush = if (selected) {
        null
    } else {
        // Both gradient stops are the same color, so the brush paints a solid hairline.
        Brush.verticalGradient(listOf(colors.sandHairline, colors.sandHairline))
    }

    // Order matters here. The clip comes before the background so the fill follows the pill shape,
    // and the click handler comes before the padding so the padded area is also tappable.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(backgroundColor)
            .then(
                if (borderBrush != null) {
                    // The border uses the same 999dp radius as the clip, so the outline follows
                    // the rounded ends of the pill exactly.
                    Modifier.border(1.dp, borderBrush, RoundedCornerShape(999.dp))
                } else {
                    Modifier
                }
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center,
    ) {
        Text(label, style = MaterialTheme.typography.labelMedium, color = textColor)
    }
}

/**
 * Every other DarUiState field keeps its default, so the city row and default city in the preview
 * depend on those defaults and on the catalog.
 */
@Preview(showBackground = true)
@Composable
fun AtelierDesignSystemScreenPreview() {
    AtelierDesignSystemScreen(
        uiState = DarUiState(language = AppLanguage.EN),
        onLanguageChange = {},
        onBookAtelierRequest = { _, _, _ -> },
    )
}

/**
 * A row with a title, a subtitle and a theme switch. The switch shows state.isEveningTheme and
 * does not keep its own state, so it moves only after the caller acts on onToggle and passes a new
 * state.
 */
@Composable
internal fun eveningThemeSection(
    state: DarUiState,
    haptics: DarHaptics,
    onToggle: (Boolean) -> Unit,
    language: AppLanguage,
    colors: DarExtendedColors,
) {
    // minimumInteractiveComponentSize keeps the row at least Material's minimum touch target
    // height before the padding is added.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .minimumInteractiveComponentSize()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the text column all width the switch does not use, so long subtitles
        // wrap instead of pushing the switch off screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text =
                    if (language == AppLanguage.AR) {
                        "معاينة الوضع المسائي"
                    } else {
                        "Evening Forest Surface Preview"
                    },
                color = colors.inkPrimary,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                text =
                    if (language == AppLanguage.AR) {
                        "تبديل مباشر لقطبية الواجهة"
                    } else {
                        "Live switch between Warm Ivory & Deep Forest surfaces"
                    },
                color = colors.inkSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // A haptic tap fires before the new value is reported. The switch colors come from the
        // fixed palette, not from the colors argument, so they look the same in both themes.
        Switch(
            checked = state.isEveningTheme,
            onCheckedChange = { newValue ->
                haptics.tap()
                onToggle(newValue)
            },
            modifier = Modifier.testTag("evening_theme_switch"),
            colors = SwitchDefaults.colors(
                checkedThumbColor = DarPalette.warmIvory,
                checkedTrackColor = DarPalette.terracotta,
                uncheckedThumbColor = DarPalette.deepForest,
                uncheckedTrackColor = DarPalette.sandHairline,
            ),
        )
    }
}

/**
 * Emits a wrapping grid of icon tiles and then a guideline text as two siblings, so the spacing
 * between them comes from the caller's layout.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun materialsSection(
    language: AppLanguage,
    colors: DarExtendedColors,
) {
    // FlowRow moves tiles to a new line when the width runs out, with 8dp gaps both across and
    // between lines.
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Seven sample icons are shown in this fixed order. Changing the list only changes the
        // tiles, not the guideline text below.
        val showcases = listOf(
            DarIcons.ShowroomArch,
            DarIcons.CatalogGrid,
            DarIcons.SavedRibbonOutline,
            DarIcons.LuxuryBag,
            DarIcons.AtelierSquare,
            DarIcons.EditorialSearch,
            DarIcons.HeartOutline,
        )

        // Each icon sits in a 38dp rounded tile with a recessed fill and a hairline border drawn
        // on the same control radius.
        showcases.forEach { ic ->
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(DarRadius.control))
                    .background(colors.surfaceRecessed)
                    .border(DarBorders.Rule, colors.sandHairline, RoundedCornerShape(DarRadius.control)),
                contentAlignment = Alignment.Center,
            ) {
                // The content description is null because the icons are visual samples, so screen
                // readers skip them.
                Icon(
                    imageVector = ic,
                    contentDescription = null,
                    modifier = Modifier.size(DarIconSpec.SizeStandard),
                    tint = colors.forestPrimary,
                )
            }
        }
    }

    // The guidelines use "\n" to break into two paragraphs, icons first and photography second, in
    // both languages.
    Text(
        text =
            if (language == AppLanguage.AR) {
                "الأيقونات: خطوط هندسية بسمك ١.٥dp وزوايا حادة بدون خلط أنماط ممتلئة عشوائية.\n" +
                    "التصوير: نسبة ٤:٣ لبطاقات الاستوديو بدون تدرجات لونية، ١٦:٩ للمشهد الرئيسي، ١:١ للمصغرات."
            } else {
                "Icons: Uniform 1.5.dp architectural strokes on a 24.dp grid.\n" +
                    "Photography: 4:3 clean Warm Ivory studio frames (zero gradients), 16:9 Hero with bottom legibility scrim only, 1:1 compact thumbnails."
            },
        color = colors.inkSecondary,
        style = MaterialTheme.typography.bodySmall,
    )
}

// Component samples of the Atelier design system: buttons, the search field,
// filter pills, a divider and the product card for the first furniture piece.
@Composable
internal fun atelierContent(
    language: AppLanguage,
    manager: FocusManager,
    colors: DarExtendedColors,
    state: DarUiState,
    searchState: MutableState<String>,
) {
    // 1. Buttons
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both buttons take weight 1f, so they split the row width equally whatever their label
        // lengths.
        DarPrimaryButton(
            text = if (language == AppLanguage.AR) "إجراء رئيسي" else "Primary CTA",
            onClick = { },
            modifier = Modifier.weight(1f),
            showArrow = true
        )
        DarOutlinedButton(
            text = if (language == AppLanguage.AR) "إجراء ثانوي" else "Secondary",
            onClick = { },
            modifier = Modifier.weight(1f)
        )
    }

    // 2. TextInput
    var searchText = searchState.value
    // The field is driven by the caller's MutableState, so the typed text lasts as long as the
    // caller holds that state and edits write straight into it.
    DarTextField(
        value = searchText,
        onValueChange = { newVal -> searchState.value = newVal },
        placeholder = if (language == AppLanguage.AR) "حقل بحث معماري ٤dp" else "4.dp architectural input field",
        leadingIcon = {
            Icon(
                imageVector = DarIcons.EditorialSearch,
                contentDescription = null,
                modifier = Modifier.size(DarIconSpec.SizeInline),
                tint = colors.forestPrimary
            )
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { manager.clearFocus() })
    )

    // 3. FilterPill
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // One pill fixed as selected and one as unselected show both visual states side by side.
        // Their taps change nothing.
        DarFilterPill(
            label = if (language == AppLanguage.AR) "نشط" else "Selected",
            selected = true,
            onClick = { }
        )
        DarFilterPill(
            label = if (language == AppLanguage.AR) "غير نشط" else "Unselected",
            selected = false,
            onClick = { }
        )
    }

    // 4. Divider
    HorizontalDivider(
        thickness = DarBorders.Rule,
        color = colors.sandHairline
    )

    // 5. ProductCard
    val sampleProduct = state.allPieces.firstOrNull()
    // The card appears only when allPieces has at least one entry. An empty catalog leaves this
    // sample out with no placeholder.
    if (sampleProduct != null) {
        Box(
            modifier = Modifier.width(230.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The wishlist heart reflects whether the piece's id is in wishlistIds, but both
            // handlers are empty, so tapping does not change it.
            DarProductCard(
                piece = sampleProduct,
                language = language,
                isWishlisted = sampleProduct.id in state.wishlistIds,
                onClick = { },
                onToggleWishlist = { }
            )
        }
    }

}

// Section card: a label chip next to a heading title, a divider, then the content.
@Composable
internal fun SystemSectionCard(
    label: String,
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Colors come from the MaterialTheme darColors extension, while the other sections here take
    // colors as a parameter.
    val colors = MaterialTheme.darColors
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(DarRadius.card),
        // Elevated surface: the card is lifted by elevation + hairline,
        // never a tonal wash.
        color = colors.surfaceElevated,
        shadowElevation = DarElevation.Flat,
        border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The label chip uses fixed palette colors, so it keeps the deep-forest-and-sand
                // look in both themes.
                Surface(
                    shape = RoundedCornerShape(DarRadius.sharp),
                    color = DarPalette.deepForest,
                ) {
                    Text(
                        text = label,
                        modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
                        style = MaterialTheme.typography.labelSmall,
                        color = DarPalette.sand,
                    )
                }
                // Only the title is marked as a heading. The label chip beside it is read as plain
                // text.
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    color = colors.inkPrimary,
                    modifier = Modifier.semantics { heading() },
                )
            }
            HorizontalDivider(
                thickness = DarBorders.Rule,
                color = colors.sandHairline,
            )
            // Composables emitted by content become direct children of this Column, so the 14dp
            // spacing also applies between them.
            content()
        }
    }
}

/**
 * Writing to a MutableState makes every composable that reads it recompose with the new string.
 */
private fun setSecondStringState(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Replaces the held city, and readers of this state pick it up on their next recomposition.
 */
internal fun setCityState(state: MutableState<SaudiCity>, city: SaudiCity) {
    state.value = city
}

/**
 * Replaces the whole BilingualText, so both language strings change together.
 */
internal fun setBilingualTextState(
    state: MutableState<BilingualText>,
    text: BilingualText,
) {
    state.value = text
}

/**
 * Same write as setSecondStringState: both helpers assign the given string to the state they
 * receive.
 */
private fun setFirstStringState(state: MutableState<String>, value: String) {
    state.value = value
}
