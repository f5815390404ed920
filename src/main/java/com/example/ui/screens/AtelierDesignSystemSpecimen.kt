/*
 * Builds a bilingual atelier screen: a consultation booking form at the top of a scrolling list,
 * followed by six numbered specimen cards for logos, colours, typography, spacing, iconography and
 * components. The screen keeps the form inputs and the component text-field state at its own level
 * and passes values and setters down to atelierFormSection and atelierContent, which live inside
 * lazy list items. A booking travels upward through onBookConsultation. Whatever receipt the
 * caller places in state.consultationReceipt then opens a confirmation dialog, which stays open
 * until onDismissConsultationReceipt clears it. Every visible string is chosen between Arabic and
 * English from state.language on each recomposition.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.ImeAction
import com.example.ui.designsystem.DarFilterPill
import com.example.ui.designsystem.DarHaptics
import com.example.ui.designsystem.DarTextField
import com.example.ui.theme.DarExtendedColors
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.model.AppLanguage
import com.example.model.BilingualText
import com.example.model.SaudiCity
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarAppSymbol
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarLogoVariant
import com.example.ui.designsystem.DarPrimaryButton
import com.example.ui.designsystem.DarPrimaryLogo
import com.example.ui.designsystem.DarStackedLogo
import com.example.ui.designsystem.formatIndexCode
import com.example.ui.designsystem.formatPercentage
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.DarSpacing
import com.example.ui.theme.DarTypographySpecs
import com.example.ui.theme.NajdiArchShape
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

/**
 * One row of the colour-usage specimen, pairing a bilingual name and usage rule with a share of
 * the palette and a fill colour. The five entries built in the screen have shares of 70, 20, 5, 3
 * and 2, which sum to 100. isUnderThreshold only changes how the share is printed, adding a "less
 * than" prefix. hexLabel is a plain display string: nothing derives it from color, so the two must
 * be edited together.
 */
private data class BrandSwatchToken(
    val name: BilingualText,
    val rule: BilingualText,
    val sharePercent: Int,
    val isUnderThreshold: Boolean = false,
    val hexLabel: String,
    val color: Color
)

/**
 * Design system atelier screen: a consultation booking form followed by brand specimen sections
 * (logos, colors, typography, spacing, iconography and components).
 */
@Composable
fun AtelierDesignSystemScreen(
    state: DarUiState,
    onBack: () -> Unit,
    onToggleEveningTheme: (Boolean) -> Unit,
    onToggleLanguage: () -> Unit,
    onBookConsultation: (name: String, city: SaudiCity, projectType: BilingualText) -> Unit,
    onDismissConsultationReceipt: () -> Unit,
    modifier: Modifier = Modifier
) {
    /**
     * Extended theme colours and adaptive layout metrics come from MaterialTheme extension
     * properties. They are read on each recomposition, so the screen follows a theme switch
     * without extra state.
     */
    val colors = MaterialTheme.darColors
    /**
     * adaptive supplies readingMaxWidth, which caps every card's width, plus the screen gutter and
     * the isNarrowPhone flag used by the radii grid.
     */
    val adaptive = MaterialTheme.darAdaptive
    /**
     * One haptics instance is remembered for the screen and shared by the header buttons and the
     * booking form.
     */
    val haptics = rememberDarHaptics()
    /**
     * The focus manager is handed to the form and the component specimen so that an IME Done
     * action or a booking tap can drop focus from a text field.
     */
    val focusManager = LocalFocusManager.current

    /**
     * Read once per recomposition; every bilingual branch below compares against this value rather
     * than re-reading state.
     */
    val language = state.language

    // Local inputs for Consultation Booking Form
    var clientName by remember { mutableStateOf("") }
    /**
     * The remember is keyed on state.allCities, so when a different city list arrives the
     * selection resets to its first city. If the list is empty, state.selectedCity is used
     * instead, and the form then shows no city pills but still books with that fallback.
     */
    var selectedCity by remember(state.allCities) { mutableStateOf(state.allCities.firstOrNull() ?: state.selectedCity) }
    /**
     * Remembered without a key, so the same three BilingualText instances survive recomposition.
     * selectedProject always holds one of them, which lets the pill comparison in the form match
     * them.
     */
    val projectOptions = remember {
        listOf(
            BilingualText("Villa Majlis", "مجلس فيلا"),
            BilingualText("Penthouse Living", "جناح معيشة علوي"),
            BilingualText("Hospitality Suite", "جناح ضيافة")
        )
    }
    /**
     * first() would throw on an empty list; this is only safe because the literal list above
     * always has three entries.
     */
    var selectedProject by remember { mutableStateOf(projectOptions.first()) }

    // Brand swatch distributions mapping Brand Theme specification
    val brandSwatches = remember {
        // The swatch fills come straight from DarPalette rather than from the theme's darColors,
        // so they do not take their values from the active theme. Only the hairline border around
        // each chip does.
        listOf(
            BrandSwatchToken(
                name = BilingualText("Warm Ivory", "العاجي الدافئ"),
                rule = BilingualText("Primary gallery canvas & serene negative space", "الخلفية الأساسية والمساحات الهادئة"),
                sharePercent = 70,
                isUnderThreshold = false,
                hexLabel = "#F5F1E8",
                color = DarPalette.warmIvory
            ),
            BrandSwatchToken(
                name = BilingualText("Deep Forest", "الأخضر الغابي العميق"),
                rule = BilingualText("Primary brand ink, CTAs & dark architectural blocks", "اللون الرئيسي للنصوص والأزرار والواجهات الداكنة"),
                sharePercent = 20,
                isUnderThreshold = false,
                hexLabel = "#172923",
                color = DarPalette.deepForest
            ),
            BrandSwatchToken(
                name = BilingualText("Sand", "الرملي"),
                rule = BilingualText("1.dp hairlines, card dividers & warm neutral surfaces", "الحدود الدقيقة ١dp والفواصل والأسطح الدافئة"),
                sharePercent = 5,
                isUnderThreshold = false,
                hexLabel = "#D6BFA3",
                color = DarPalette.sand
            ),
            BrandSwatchToken(
                name = BilingualText("Muted Sage", "الميرمية الهادئ"),
                rule = BilingualText("Craftsmanship provenance & organic material callouts", "بطاقات الحرفية والمصادر الطبيعية"),
                sharePercent = 3,
                isUnderThreshold = false,
                hexLabel = "#A9B99F",
                color = DarPalette.mutedSage
            ),
            BrandSwatchToken(
                name = BilingualText("Terracotta", "التيراكوتا"),
                rule = BilingualText("Controlled accent: keystone dot, edition tag & bag dot", "لمسة تمييز مدروسة للشعار والشارات المحدودة"),
                sharePercent = 2,
                isUnderThreshold = true,
                hexLabel = "#D96C4A",
                color = DarPalette.terracotta
            )
        )
    }

    // Design variants states to showcase component spec patterns
    val textFieldFlowState = remember { mutableStateOf("") }
    var textFieldFlowValue by textFieldFlowState

    // Success booking receipt manager
    val receipt = state.consultationReceipt
    /**
     * The dialog is composed whenever the caller supplies a receipt and vanishes only when the
     * caller clears it. Both the outside or back dismissal and the Close button call
     * onDismissConsultationReceipt, and nothing here hides the dialog locally.
     */
    if (receipt != null) {
        // The dialog shape uses the feature radius, the largest of the four radii shown in section
        // 04.
        val receiptShape = RoundedCornerShape(DarRadius.feature)
        AlertDialog(
            onDismissRequest = onDismissConsultationReceipt,
            confirmButton = {
                DarPrimaryButton(
                    text = if (language == AppLanguage.AR) "حسناً" else "Close",
                    onClick = onDismissConsultationReceipt
                )
            },
            icon = {
                Icon(
                    imageVector = Icons.Outlined.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = colors.forestPrimary
                )
            },
            title = {
                Text(
                    text = if (language == AppLanguage.AR) "تم حجز الاستشارة الخاصة" else "Atelier Appointment Reserved",
                    color = colors.inkPrimary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineSmall
                )
            },
            text = {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The reference number is shown exactly as the receipt holds it, in the
                    // terracotta accent, above the thank-you message.
                    Text(
                        text = receipt.referenceNumber,
                        color = colors.accentTerracotta,
                        style = MaterialTheme.typography.labelLarge
                    )
                    // The message reads receipt.city.name and receipt.projectType directly through
                    // their ar or en fields rather than through get(language), choosing the side
                    // with the same language test used elsewhere.
                    val extraDesc = if (language == AppLanguage.AR) {
                        "أهلاً ${receipt.clientName}. سيتواصل معك كبير المصممين في ${receipt.city.name.ar} لمشروع ${receipt.projectType.ar}."
                    } else {
                        "Thank you, ${receipt.clientName}. Our senior Riyadh interior architect will reach out for your ${receipt.projectType.en} in ${receipt.city.name.en}."
                    }
                    // The thank-you copy is centred under the reference number inside the dialog's
                    // text slot.
                    Text(
                        text = extraDesc,
                        color = colors.inkSecondary,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            },
            shape = receiptShape,
            containerColor = colors.surfaceElevated
        )
    }

    /**
     * The screen is a fixed header row, a divider and a lazy list that fills the remaining height.
     * Only the list scrolls; the header stays pinned under the status bar.
     */
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colors.canvas),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Screen header
        Row(
            modifier = Modifier
                .widthIn(max = adaptive.readingMaxWidth)
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The weight(1f) gives the back button and title all the width the language switch
            // leaves free. The title's single line then ellipsises instead of pushing the switch
            // off screen.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The haptic tap fires before onBack, so the feedback is issued even if the caller
                // removes this screen at once.
                IconButton(
                    onClick = {
                        haptics.tap()
                        onBack()
                    },
                    modifier = Modifier
                        .minimumInteractiveComponentSize()
                        .testTag("atelier_back_button")
                ) {
                    // The content description follows the active language, so screen readers
                    // announce Back in the matching language.
                    Icon(
                        imageVector = DarIcons.ArrowBack,
                        contentDescription = if (language == AppLanguage.AR) "رجوع" else "Back",
                        modifier = Modifier.size(DarIconSpec.SizeStandard),
                        tint = colors.inkPrimary
                    )
                }
                // Marked as a heading in semantics so accessibility services can jump to it.
                // maxLines 1 with ellipsis keeps the header row at a single line in both
                // languages.
                Text(
                    text = if (language == AppLanguage.AR) "الاستوديو ونظام التصميم" else "Atelier & Design System",
                    modifier = Modifier.semantics { heading() },
                    color = colors.inkPrimary,
                    style = MaterialTheme.typography.titleLarge,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // Language Switcher
            Surface(
                onClick = {
                    haptics.tap()
                    onToggleLanguage()
                },
                modifier = Modifier.minimumInteractiveComponentSize(),
                shape = RoundedCornerShape(DarRadius.control),
                color = colors.forestPrimary
            ) {
                // The switch always names the other language: it reads EN while Arabic is active
                // and the Arabic label while English is active. Tapping it calls onToggleLanguage
                // after a haptic tap.
                Text(
                    text = if (language == AppLanguage.AR) "EN" else "عربي",
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                    color = colors.onForest,
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold)
                )
            }
        }

        // Below this rule the lazy list adds navigation-bar and IME padding, so when the keyboard
        // opens for the name field the list shrinks and the form can still be scrolled into view.
        HorizontalDivider(thickness = DarBorders.Rule, color = colors.sandHairline)

        // Embedded dynamic single-page specification specimen
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding(),
            contentPadding = PaddingValues(
                horizontal = adaptive.screenHorizontalPadding,
                vertical = DarSpacing.lg
            ),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Project Consultation Booking Form
            item(key = "atelier_consultation_form") {
                // The form sits in an elevated card with a 1 hairline sand border and flat shadow
                // elevation, the same card treatment used for the evening-theme panel below.
                Surface(
                    modifier = Modifier
                        .widthIn(max = adaptive.readingMaxWidth)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(DarRadius.card),
                    color = colors.surfaceElevated,
                    shadowElevation = DarElevation.Flat,
                    border = BorderStroke(DarBorders.Hairline, colors.sandHairline)
                ) {
                    // Each update lambda writes back to a screen-level var, which recomposes this
                    // item with the new value. The section therefore never owns any of the booking
                    // inputs.
                    atelierFormSection(
                        state = state,
                        haptics = haptics,
                        onBookConsultation = onBookConsultation,
                        language = language,
                        colors = colors,
                        focusManager = focusManager,
                        clientName = clientName,
                        clientNameUpdate = { clientName = it },
                        selectedCity = selectedCity,
                        selectedCityUpdate = { selectedCity = it },
                        projectOptions = projectOptions,
                        selectedProject = selectedProject,
                        selectedProjectUpdate = { selectedProject = it }
                    )
                }
            }

            // Document Header Banner
            item(key = "atelier_design_header") {
                // The document header stacks a terracotta label, a large title and the
                // evening-theme card with 12.dp between them, all capped at the reading width.
                Column(
                    modifier = Modifier
                        .widthIn(max = adaptive.readingMaxWidth)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The English label carries a version tag while the Arabic label does not; the
                    // two strings are independent literals.
                    Text(
                        text = if (language == AppLanguage.AR) "الدليل المعماري للعلامة" else "DAR BRAND DESIGN SYSTEM · V2.0",
                        color = colors.accentTerracotta,
                        style = MaterialTheme.typography.labelSmall
                    )
                    // The headline uses headlineLarge, the largest type style on the screen, so it
                    // reads above the numbered section cards.
                    Text(
                        text = if (language == AppLanguage.AR) "الهوية البصرية ونظام المكونات" else "Architectural Identity & Tokens",
                        color = colors.inkPrimary,
                        style = MaterialTheme.typography.headlineLarge
                    )
                    // The evening-theme card reuses the form card's surface, border and elevation.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(DarRadius.card),
                        color = colors.surfaceElevated,
                        shadowElevation = DarElevation.Flat,
                        border = BorderStroke(DarBorders.Hairline, colors.sandHairline)
                    ) {
                        // onToggleEveningTheme is passed through unchanged; this screen holds no
                        // theme state of its own.
                        eveningThemeSection(
                            state = state,
                            haptics = haptics,
                            onToggle = onToggleEveningTheme,
                            language = language,
                            colors = colors
                        )
                    }
                }
            }

            // 01. Logo Marks & Dark Demonstration
            item(key = "atelier_logos") {
                // Each specimen card gets its index through formatIndexCode, with numbers 1 to 6
                // matching the order of the items in this list.
                SystemSectionCard(
                    label = formatIndexCode(1, language),
                    title = if (language == AppLanguage.AR) "الشعار الرئيسي والرمز المصغّر (فاتح وداكن)" else "Primary Logo, Monogram & Stacked Lockup (Light / Dark)",
                    modifier = Modifier.widthIn(max = adaptive.readingMaxWidth)
                ) {
                    // Light Surface Demo
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(DarRadius.control),
                        color = DarPalette.warmIvory,
                        border = BorderStroke(DarBorders.Hairline, DarPalette.sandHairline)
                    ) {
                        // The light demo panel and its content are drawn with fixed DarPalette
                        // colours, so it shows the light-surface artwork on ivory whichever theme
                        // is active.
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(14.dp)
                        ) {
                            // The caption colour is also fixed from DarPalette, keeping the label
                            // readable against the ivory fill in both themes.
                            Text(
                                text = if (language == AppLanguage.AR) "النسخة الفاتحة · على العاجي الدافئ" else "LIGHT VERSION · ON WARM IVORY #F5F1E8",
                                color = DarPalette.deepForestInkMuted,
                                style = MaterialTheme.typography.labelSmall
                            )
                            // SpaceBetween pushes the full logo to the start edge and the 38.dp
                            // app symbol to the end edge.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // The LIGHT_SURFACE variant is used on both artworks in this row
                                // to match the ivory panel beneath them.
                                DarPrimaryLogo(language = language, variant = DarLogoVariant.LIGHT_SURFACE)
                                // The same positional argument pattern appears in the dark demo
                                // below, so the two rows differ only in variant.
                                DarAppSymbol(DarLogoVariant.LIGHT_SURFACE, 38.dp, true)
                            }
                        }
                    }

                    // Dark Surface Demo
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(DarRadius.control),
                        color = DarPalette.deepForest,
                        border = BorderStroke(DarBorders.Hairline, DarPalette.sand.copy(alpha = 0.3f))
                    ) {
                        // The dark demo mirrors the light one on a deep forest fill, with a sand
                        // border at 30% alpha instead of the theme hairline.
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(14.dp)
                        ) {
                            // The caption is drawn in sand rather than an ink colour because the
                            // panel behind it is dark.
                            Text(
                                text = if (language == AppLanguage.AR) "النسخة الداكنة · على الأخضر الغابي" else "DARK VERSION · ON DEEP FOREST #172923",
                                color = DarPalette.sand,
                                style = MaterialTheme.typography.labelSmall
                            )
                            // This row uses the same layout as the light demo but passes
                            // DARK_SURFACE to both artworks.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // The full logo is drawn in its dark-surface variant for the deep
                                // forest panel.
                                DarPrimaryLogo(language = language, variant = DarLogoVariant.DARK_SURFACE)
                                // The app symbol keeps the same 38.dp size as in the light row so
                                // the two rows can be compared side by side.
                                DarAppSymbol(DarLogoVariant.DARK_SURFACE, 38.dp, true)
                            }

                            // The rule uses sand at 20% alpha, fainter than the panel border, to
                            // separate the stacked lockup from the row above.
                            HorizontalDivider(thickness = DarBorders.Rule, color = DarPalette.sand.copy(alpha = 0.2f))

                            // The stacked lockup appears only in the dark demo and is centred
                            // within the full panel width.
                            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                // The dark variant matches the deep forest panel this lockup is
                                // drawn on.
                                DarStackedLogo(variant = DarLogoVariant.DARK_SURFACE, language = language)
                            }
                        }
                    }
                }
            }

            // 02. Brand RGB Swatches
            item(key = "atelier_colors") {
                // The colour section lists the tokens from the remembered brandSwatches in their
                // declared order, from the 70% canvas down to the 2% accent.
                SystemSectionCard(
                    label = formatIndexCode(2, language),
                    title = if (language == AppLanguage.AR) "قواعد استخدام الألوان" else "Color Usage Rules",
                    modifier = Modifier.widthIn(max = adaptive.readingMaxWidth)
                ) {
                    // One row is drawn per token, with a colour chip, the name and share, the
                    // usage rule, and the hex label at the end edge.
                    brandSwatches.forEach { item ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // The clip comes before the background so the fill takes the rounded
                            // control corners. The border is given the same shape separately,
                            // otherwise it would draw square.
                            Box(
                                modifier = Modifier
                                    .size(38.dp)
                                    .clip(RoundedCornerShape(DarRadius.control))
                                    .background(item.color)
                                    .border(DarBorders.Hairline, colors.sandHairline, RoundedCornerShape(DarRadius.control))
                            )
                            // The weighted middle column absorbs spare width, keeping the hex
                            // label pinned at the end even when the rule text wraps.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top
                            ) {
                                // The name and its share sit on one line with 8.dp between them.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // item.name is a BilingualText resolved with get(language) at
                                    // draw time, so switching language rewrites every row.
                                    Text(
                                        text = item.name.get(language),
                                        color = colors.inkPrimary,
                                        style = MaterialTheme.typography.titleSmall
                                    )
                                    // Percentage bound visually
                                    val percentText = if (item.isUnderThreshold) {
                                        // Only the token with isUnderThreshold set gets a prefix.
                                        // For Terracotta, with a share of 2, English shows "<"
                                        // followed by formatPercentage(2, EN), while Arabic puts
                                        // an Arabic "less than" wording before the formatted
                                        // value.
                                        if (language == AppLanguage.AR) "أقل من ${formatPercentage(item.sharePercent, language)}" else "<${formatPercentage(item.sharePercent, language)}"
                                    } else {
                                        // Every other token shows the formatted share alone; for
                                        // example, Warm Ivory passes 70 unchanged to
                                        // formatPercentage.
                                        formatPercentage(item.sharePercent, language)
                                    }
                                    // The share is drawn in the terracotta accent to set it apart
                                    // from the name beside it.
                                    Text(
                                        text = percentText,
                                        color = colors.accentTerracotta,
                                        style = MaterialTheme.typography.labelSmall
                                    )
                                }
                                // The usage rule is resolved in the active language and set in the
                                // secondary ink under the name row.
                                Text(
                                    text = item.rule.get(language),
                                    color = colors.inkSecondary,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                            // The hex text is the literal from the token and does not change with
                            // language or theme.
                            Text(
                                text = item.hexLabel,
                                color = colors.inkPrimary,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }
                    }
                }
            }

            // 03. Bilingual Typotypes Showcase
            item(key = "atelier_typography") {
                // The typography section pairs two fixed mixed-language samples with a list of
                // roles read from DarTypographySpecs.hierarchy.
                SystemSectionCard(
                    label = formatIndexCode(3, language),
                    title = if (language == AppLanguage.AR) "التدرج الطباعي العربي والإنجليزي" else "Arabic & English Typography Hierarchy",
                    modifier = Modifier.widthIn(max = adaptive.readingMaxWidth)
                ) {
                    // Example Headline Pairings
                    Text(
                        text = "Contemporary Luxury Living · مساحتك… على ذوقك",
                        color = colors.inkPrimary,
                        style = MaterialTheme.typography.headlineMedium
                    )
                    // Both sample lines mix English and Arabic in a single literal, so they show
                    // the same text whichever language is active.
                    Text(
                        text = "Sculpted Roman travertine & ivory bouclé crafted for Riyadh residences · ترافرتين روماني وبوكليه عاجي لمنازل الرياض.",
                        color = colors.inkSecondary,
                        style = MaterialTheme.typography.bodyMedium
                    )

                    // The divider separates the sample text from the list of hierarchy roles below
                    // it.
                    HorizontalDivider(thickness = DarBorders.Rule, color = colors.sandHairline)

                    // List hierarchy roles
                    DarTypographySpecs.hierarchy.forEach { role ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The weighted column takes the free width, leaving the size spec at
                            // the end edge of each role row.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top
                            ) {
                                // Each role's name is a bilingual value resolved with
                                // get(language).
                                Text(
                                    text = role.roleName.get(language),
                                    color = colors.inkPrimary,
                                    style = MaterialTheme.typography.titleSmall
                                )
                                // Both font labels are resolved in the active language and joined
                                // with a spaced middle dot, so the English and Arabic font names
                                // always appear together.
                                Text(
                                    text = "${role.enFontLabel.get(language)}  ·  ${role.arFontLabel.get(language)}",
                                    color = colors.inkSecondary,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                            // The size spec is drawn in forest primary at the end edge of the row.
                            Text(
                                text = role.sizeSpec.get(language),
                                color = colors.forestPrimary,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }
            }

            // 04. Radii & Geometry Spacing
            item(key = "atelier_radii_spacing") {
                // The spacing section shows four radius tiles, one fixed line of spacing notes,
                // and the arch-clipped brand symbol.
                SystemSectionCard(
                    label = formatIndexCode(4, language),
                    title = if (language == AppLanguage.AR) "التباعد والحدود والزوايا والظلال" else "Spacing, Borders, Radii & Elevation",
                    modifier = Modifier.widthIn(max = adaptive.readingMaxWidth)
                ) {
                    // The position of each label pair must match the when(index) mapping below,
                    // since index 0 to 3 picks the radius. The "2.dp" style text is a literal and
                    // is not read from DarRadius.
                    val radiiLabels = listOf(
                        "2.dp" to (if (language == AppLanguage.AR) "شارات" else "Sharp Tag"),
                        "4.dp" to (if (language == AppLanguage.AR) "أزرار وحقول" else "Controls"),
                        "8.dp" to (if (language == AppLanguage.AR) "البطاقات" else "Cards"),
                        "12.dp" to (if (language == AppLanguage.AR) "ألواح" else "Panels")
                    )

                    // The opt-in is placed on the FlowRow call itself. maxItemsInEachRow lays the
                    // four tiles out as a 2 by 2 grid on narrow phones, or as a single row of four
                    // elsewhere.
                    @OptIn(ExperimentalLayoutApi::class)
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        maxItemsInEachRow = if (adaptive.isNarrowPhone) 2 else 4
                    ) {
                        // Each Pair is destructured into the label text and the corner name, and
                        // index selects the radius.
                        radiiLabels.forEachIndexed { index, (valText, cornerName) ->
                            val shapeType = when (index) {
                                // Index 0 maps to the sharp radius, labelled as the tag corner.
                                0 -> DarRadius.sharp
                                // Index 1 maps to the control radius, labelled for buttons and
                                // fields.
                                1 -> DarRadius.control
                                // Index 2 maps to the card radius, and else covers index 3 with
                                // the feature radius. Any extra label added to the list would also
                                // fall into else and get feature.
                                2 -> DarRadius.card
                                else -> DarRadius.feature
                            }
                            // weight(1f) inside the FlowRow splits each row's width evenly among
                            // its tiles, so two tiles per row each take half the width and four
                            // take a quarter.
                            Surface(
                                modifier = Modifier.weight(1f),
                                shape = RoundedCornerShape(shapeType),
                                color = colors.surfaceRecessed,
                                border = BorderStroke(DarBorders.Hairline, colors.sandTone)
                            ) {
                                // Content is centred with 10.dp of padding so the short labels sit
                                // in the middle of each tile.
                                Column(
                                    modifier = Modifier.padding(10.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The dp label is shown as written in radiiLabels.
                                    Text(valText, color = colors.inkPrimary, style = MaterialTheme.typography.titleSmall)
                                    // The corner name is kept to one line with an ellipsis so the
                                    // tiles in a row keep equal height.
                                    Text(
                                        text = cornerName,
                                        color = colors.inkSecondary,
                                        style = MaterialTheme.typography.labelSmall,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    }

                    // The spacing summary is a fixed literal in each language and does not read
                    // any DarSpacing or DarBorders value.
                    Text(
                        text = if (language == AppLanguage.AR) {
                            "الشبكة الأساسية ٨dp · هوامش الشاشة ٢٠dp · فجوة الأقسام ٣٢dp · ارتفاع الظل الافتراضي ٠dp مع حدود رملية بسمك ١dp."
                        } else {
                            "8.dp base grid · 20.dp screen gutters · 32.dp section rhythm · 0.dp flat tonal elevation paired with 1.dp Sand hairlines."
                        },
                        color = colors.inkSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )

                    // Core brand symbol inside the arch shape
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The arch shape is rebuilt on each recomposition from two literal
                        // arguments and is used only to clip the 52.dp box.
                        val cleanBrandShape = NajdiArchShape(0.24f, 6f)
                        // Clipping before the background confines the deep forest fill to the arch
                        // outline, and the symbol is centred inside it.
                        Box(
                            modifier = Modifier
                                .size(52.dp)
                                .clip(cleanBrandShape)
                                .background(DarPalette.deepForest),
                            contentAlignment = Alignment.Center
                        ) {
                            // The 24.dp symbol in its dark-surface variant sits inside the 52.dp
                            // clipped box.
                            DarAppSymbol(variant = DarLogoVariant.DARK_SURFACE, symbolSize = 24.dp)
                        }
                        // The caption column stacks a title and a usage note beside the arch.
                        Column(
                            verticalArrangement = Arrangement.Top
                        ) {
                            // The title names the core symbol shown in the arch to its left.
                            Text(
                                text = if (language == AppLanguage.AR) "قوس العتبة وضوء واحد (الرمز الأساسي)" else "Threshold Arch & Single Light (Core Symbol)",
                                color = colors.inkPrimary,
                                style = MaterialTheme.typography.titleSmall
                            )
                            // The Arabic and English notes are separate literals and do not
                            // translate each other word for word.
                            Text(
                                text = if (language == AppLanguage.AR) "ممنوع تطبيقه على البطاقات المتكررة" else "Reserved exclusively for editorial hero showcases",
                                color = colors.inkSecondary,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }

            // 05. Iconography and Photography Standardized Frameworks
            item(key = "atelier_icons_photo") {
                // The iconography card delegates all of its content to materialsSection, passing
                // only the language and colours.
                SystemSectionCard(
                    label = formatIndexCode(5, language),
                    title = if (language == AppLanguage.AR) "الأيقونات وقواعد التصوير والقص" else "Iconography & Photography Standards",
                    modifier = Modifier.widthIn(max = adaptive.readingMaxWidth)
                ) {
                    // No state or callbacks are passed here, so this section only reacts to
                    // language and theme changes.
                    materialsSection(
                        language = language,
                        colors = colors
                    )
                }
            }

            // 06. Atomic Component State Showcase
            item(key = "atelier_components_specimen") {
                // The components card hands atelierContent the MutableState object itself rather
                // than its value, so that function can both read and replace the text.
                SystemSectionCard(
                    label = formatIndexCode(6, language),
                    title = if (language == AppLanguage.AR) "الأزرار والحقول ونمط البطاقة" else "Buttons, Fields & Product Card Spec",
                    modifier = Modifier.widthIn(max = adaptive.readingMaxWidth)
                ) {
                    // textFieldFlowState is held at the screen level for the same reason as the
                    // form state: a value remembered inside this item would reset when the item
                    // leaves composition.
                    atelierContent(
                        language = language,
                        manager = focusManager,
                        colors = colors,
                        state = state,
                        searchState = textFieldFlowState
                    )
                }
            }
        }
    }
}

/**
 * The consultation booking form: client name, city and project type, then the booking button.
 * The values live in the screen; this section only shows them and reports edits.
 */
@Composable
private fun atelierFormSection(
    state: DarUiState,
    haptics: DarHaptics,
    onBookConsultation: (name: String, city: SaudiCity, projectType: BilingualText) -> Unit,
    language: AppLanguage,
    colors: DarExtendedColors,
    focusManager: FocusManager,
    clientName: String,
    clientNameUpdate: (String) -> Unit,
    selectedCity: SaudiCity,
    selectedCityUpdate: (SaudiCity) -> Unit,
    projectOptions: List<BilingualText>,
    selectedProject: BilingualText,
    selectedProjectUpdate: (BilingualText) -> Unit,
) {
    // The form stacks a title, the name field, two horizontally scrolling pill rows and the
    // booking button, with 10.dp between them.
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The form title follows the active language like every other label on the screen.
        Text(
            if (language == AppLanguage.AR) "احجز استشارة تصميم" else "Book a design consultation",
            style = MaterialTheme.typography.titleMedium,
            color = colors.inkPrimary,
        )
        // Each keystroke goes straight to the screen through clientNameUpdate. The Done action
        // drops focus from the field instead of moving to another one.
        DarTextField(
            value = clientName,
            onValueChange = clientNameUpdate,
            placeholder = if (language == AppLanguage.AR) "الاسم" else "Your name",
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
            testTag = "atelier_name_input",
        )
        // The city pills scroll horizontally and are keyed by city id. Selection is also compared
        // by id, so a pill stays highlighted after the list is rebuilt as long as the ids match.
        // Each pill gets a test tag built from its id.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(state.allCities, key = { it.id }) { city ->
                DarFilterPill(label = city.name[language], selected = city.id == selectedCity.id, onClick = { selectedCityUpdate(city) }, testTag = "atelier_city_${city.id}")
            }
        }
        // The project pills are keyed by their English label, so those labels must stay unique.
        // The selection test compares against the remembered instance held in selectedProject.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(projectOptions, key = { it.en }) { project ->
                DarFilterPill(label = project[language], selected = project == selectedProject, onClick = { selectedProjectUpdate(project) })
            }
        }
        // On tap, focus is cleared first, then the confirm haptic fires, then the current name,
        // city and project are passed up as they stand, an empty name included. The confirmation
        // only appears once the caller provides a receipt.
        DarPrimaryButton(
            text = if (language == AppLanguage.AR) "احجز الاستشارة" else "Book consultation",
            onClick = {
                focusManager.clearFocus()
                haptics.confirm()
                onBookConsultation(clientName, selectedCity, selectedProject)
            },
            modifier = Modifier.fillMaxWidth(),
            testTag = "atelier_book_button",
        )
    }
}
