/*
 * Renders the confirmation for a finished demo order as one scrolling, centred column, in Arabic
 * or English depending on the chosen language. When there is no receipt, it shows only a button
 * back to the showroom and returns before any animation state exists. With a receipt, a one-time
 * visibility flag keyed to the reference number drives a scale-and-fade entrance for the check
 * emblem. A LazyColumn then shows four keyed sections: the header with the reference and
 * demo-payment notice, delivery details, the item lines with the pricing breakdown, and the action
 * buttons. The system back gesture and the Done button both call onClose.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.OrderReceipt
import com.example.ui.designsystem.DarOutlinedButton
import com.example.ui.designsystem.DarPrimaryButton
import com.example.ui.designsystem.DarStackedLogo
import com.example.ui.designsystem.DarLogoVariant
import com.example.ui.designsystem.DarMotion
import com.example.ui.designsystem.formatCount
import com.example.ui.designsystem.formatSar
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

/**
 * Confirmation screen for a simulated demo order: shows the receipt, delivery details and
 * follow-up actions, or only a way back to the showroom when no receipt is available.
 */
@Composable
fun OrderConfirmationScreen(
    receipt: OrderReceipt?,
    language: AppLanguage,
    onContinueExploring: () -> Unit,
    onClose: () -> Unit,
    onTrackOrder: ((String) -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // This is registered before the null check, so back calls onClose in both branches. In the
    // empty branch it is the only way to reach onClose, because that branch shows no close button.
    BackHandler(onBack = onClose)
    val colors        = MaterialTheme.darColors
    val adaptive      = MaterialTheme.darAdaptive

    // The early return means the emblem state below is never created for a null receipt. If a
    // receipt arrives later, that state is created fresh and starts hidden, so the entrance
    // animation still plays.
    if (receipt == null) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(colors.canvas),
            contentAlignment = Alignment.Center,
        ) {
            // This is the only action in the empty state, because tracking and the reference chip
            // both need a receipt's reference number.
            DarPrimaryButton(
                text = if (language == AppLanguage.AR) "العودة إلى المعرض" else "Return to Showroom",
                onClick = onContinueExploring,
            )
        }
        return
    }

    // The flag is keyed on the reference number. Recompositions with the same receipt keep it
    // true, but a different receipt resets it to false so the emblem animates in again.
    val emblemVisible = remember(receipt.referenceNumber) { mutableStateOf(false) }
    // The effect runs after the first composition, so the first frame draws the emblem hidden
    // (scale 0.86, alpha 0). Setting the flag to true then starts both animations below.
    LaunchedEffect(receipt.referenceNumber) { emblemVisible.value = true }

    // Over 260 ms the emblem grows from 0.86 to 1, with the decelerate easing slowing it near full
    // size.
    val emblemScale by animateFloatAsState(
        targetValue   = if (emblemVisible.value) 1f else 0.86f,
        animationSpec = tween(durationMillis = 260, easing = DarMotion.DecelerateEasing),
        label         = "confirmEmblemScale",
    )
    // This uses the same duration and easing as the scale, so the fade from 0 to 1 finishes
    // exactly when the emblem reaches full size.
    val emblemAlpha by animateFloatAsState(
        targetValue   = if (emblemVisible.value) 1f else 0f,
        animationSpec = tween(durationMillis = 260, easing = DarMotion.DecelerateEasing),
        label         = "confirmEmblemAlpha",
    )

    // The background is applied before the inset padding, so the canvas colour also fills behind
    // the status and navigation bars while the list content stays inside them.
    val screenModifier = modifier
        .fillMaxSize()
        .background(colors.canvas)
        .statusBarsPadding()
        .navigationBarsPadding()

    // Because this is contentPadding rather than a padding modifier, the 28 dp at the top and
    // bottom lies inside the scrollable area. Items start 28 dp in, but they can scroll through
    // that space instead of being clipped at it.
    val listPadding = PaddingValues(
        start  = adaptive.screenHorizontalPadding,
        end    = adaptive.screenHorizontalPadding,
        top    = 28.dp,
        bottom = 28.dp,
    )

    // widthIn caps the width and fillMaxWidth then takes all the width up to that cap. For
    // example, with a 600 dp cap and 900 dp of space, a section is 600 dp wide and the column's
    // centre alignment leaves 150 dp on each side. On a narrower screen, the section simply fills
    // the width.
    val readingWidth = Modifier.widthIn(max = adaptive.readingMaxWidth).fillMaxWidth()

    // Each section is a single item with a fixed key, so the list keeps its identity and scroll
    // position across recompositions.
    LazyColumn(
        modifier              = screenModifier,
        contentPadding        = listPadding,
        verticalArrangement   = Arrangement.spacedBy(18.dp),
        horizontalAlignment   = Alignment.CenterHorizontally,
        content               = {
            item(key = "confirmation_hero") {
                Column(
                    modifier            = readingWidth,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Scale and alpha come before clip, background and border, so the filled disc
                    // and its sand ring grow and fade as one unit.
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .scale(emblemScale)
                            .alpha(emblemAlpha)
                            .clip(CircleShape)
                            .background(DarPalette.deepForest)
                            .border(1.dp, DarPalette.sand, CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The icon's description is null because it is decorative: the label text
                        // right below it already announces the confirmation.
                        Icon(
                            imageVector        = Icons.Outlined.Check,
                            contentDescription = null,
                            modifier           = Modifier.size(30.dp),
                            tint               = DarPalette.warmIvory,
                        )
                    }

                    // This label says the order is a demo, matching the simulated-payment notice
                    // further down.
                    Text(
                        text  = if (language == AppLanguage.AR) "تم تأكيد الطلب (تجريبي)" else "DEMO ORDER CONFIRMED",
                        color = colors.accentTerracotta,
                        style = MaterialTheme.typography.labelSmall,
                    )

                    // Marking the title as a heading lets screen-reader users jump straight to it.
                    Text(
                        text      = if (language == AppLanguage.AR) "شكراً لاختياركم دار" else "Thank You for Your Private Order",
                        color     = colors.inkPrimary,
                        style     = MaterialTheme.typography.displayMedium,
                        textAlign = TextAlign.Center,
                        modifier  = Modifier.semantics { heading() },
                    )

                    // The test tag lets UI tests find the chip and check the reference number
                    // shown in it.
                    Surface(
                        shape  = RoundedCornerShape(DarRadius.control),
                        color  = colors.surfaceElevated,
                        border = BorderStroke(DarBorders.Hairline, colors.sandTone),
                        modifier = Modifier.testTag("confirmation_order_reference"),
                    ) {
                        // The reference is shown as given in the receipt in both languages, with
                        // only the surrounding wording changed.
                        Text(
                            text     = if (language == AppLanguage.AR) "رقم المرجع: ${receipt.referenceNumber}" else "Order Reference · ${receipt.referenceNumber}",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                            color    = colors.forestPrimary,
                            style    = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                        )
                    }

                    // This tinted panel repeats that no real charge took place and names the
                    // payment method that was picked.
                    Surface(
                        shape  = RoundedCornerShape(DarRadius.control),
                        color  = colors.sageSoft,
                        border = BorderStroke(DarBorders.Rule, colors.sageTone.copy(alpha = 0.5f)),
                    ) {
                        Column(
                            modifier            = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            // Unlike the other labels, the payment method title is read through
                            // its ar and en fields directly rather than through get(language). Any
                            // language other than AR therefore falls to the English title.
                            Text(
                                text  = if (language == AppLanguage.AR)
                                    "طلب تجريبي فقط: لم يتم إجراء أي عملية خصم حقيقية (${receipt.paymentMethod.title.ar})."
                                else
                                    "Simulated demo settlement (${receipt.paymentMethod.title.en}). No live payment charge occurred.",
                                color     = DarPalette.deepForest,
                                style     = MaterialTheme.typography.bodySmall,
                                textAlign = TextAlign.Center,
                            )
                            // Both statuses share one line, each resolved with get(language) and
                            // separated by a middle dot.
                            Text(
                                text  = "${receipt.paymentStatus.label.get(language)} · ${receipt.deliveryStatus.label.get(language)}",
                                color = colors.forestPrimary,
                                style = MaterialTheme.typography.labelSmall,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }

            item(key = "confirmation_delivery_details") {
                // This card sits in the same reading-width column as the header, so both line up
                // on wide screens.
                Surface(
                    modifier = readingWidth,
                    shape    = RoundedCornerShape(DarRadius.card),
                    color    = colors.surfaceElevated,
                    border   = BorderStroke(DarBorders.Hairline, colors.sandHairline),
                    shadowElevation = DarElevation.Flat,
                ) {
                    Column(
                        modifier            = Modifier.padding(18.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Text(
                            text = if (language == AppLanguage.AR) "تفاصيل التوصيل والتركيب" else "DELIVERY & INSTALLATION DETAILS",
                            color = colors.inkSecondary,
                            style = MaterialTheme.typography.labelSmall,
                        )
                        // The name and phone number are printed exactly as stored in the receipt's
                        // address, with no formatting.
                        Text(
                            text = "${receipt.address.recipientName} · ${receipt.address.phoneNumber}",
                            color = colors.inkPrimary,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        // The street, building and district are shown as entered, while the city
                        // name is localized from the receipt's city.
                        Text(
                            text = "${receipt.address.streetAndBuilding}, ${receipt.address.district}, ${receipt.city.name.get(language)}",
                            color = colors.inkPrimary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // isNotBlank also hides notes that contain only whitespace, so an empty or
                        // spaces-only note adds no empty line.
                        if (receipt.address.deliveryNotes.isNotBlank()) {
                            Text(
                                text = receipt.address.deliveryNotes,
                                color = colors.inkSecondary,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        // This 4 dp spacer adds to the column's 6 dp spacing, leaving 10 dp above
                        // the delivery window line and setting it apart from the address.
                        Spacer(Modifier.height(4.dp))
                        // The delivery window comes from the city and the chosen time slot from
                        // the receipt. Both are localized and joined with a middle dot.
                        Text(
                            text = "${receipt.city.deliveryWindow.get(language)} · ${receipt.deliverySlot.label.get(language)}",
                            color = colors.forestPrimary,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
            }

            item(key = "confirmation_receipt_summary") {
                Surface(
                    modifier = readingWidth,
                    shape    = RoundedCornerShape(DarRadius.card),
                    color    = colors.surfaceElevated,
                    border   = BorderStroke(DarBorders.Hairline, colors.sandHairline),
                    shadowElevation = DarElevation.Flat,
                ) {
                    Column(
                        modifier            = Modifier.padding(18.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        Text(
                            text  = if (language == AppLanguage.AR) "القطع المؤكدة" else "CONFIRMED SELECTION",
                            color = colors.inkSecondary,
                            style = MaterialTheme.typography.labelSmall,
                        )
                        // The lines are drawn with a plain forEach inside one lazy item, so every
                        // line is composed at once rather than lazily. If the items list is empty,
                        // the heading is followed directly by the divider.
                        receipt.items.forEach { line ->
                            Row(
                                modifier              = Modifier.fillMaxWidth(),
                                verticalAlignment     = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // weight(1f) lets the price text take its natural width first;
                                // this column then fills what remains. A long title therefore
                                // wraps or shortens instead of pushing the price off the row.
                                Column(
                                    modifier               = Modifier.weight(1f),
                                    horizontalAlignment    = Alignment.Start,
                                    verticalArrangement    = Arrangement.Top,
                                ) {
                                    // The quantity goes through formatCount with the language, so
                                    // its digits follow the chosen language. The title is limited
                                    // to two lines and ends in an ellipsis if longer.
                                    Text(
                                        text     = "${formatCount(line.quantity, language)} × ${line.pieceTitle.get(language)}",
                                        color    = colors.inkPrimary,
                                        style    = MaterialTheme.typography.titleSmall,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                    Row(
                                        verticalAlignment     = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                                    ) {
                                        // The finish colour value is passed straight to Color(),
                                        // so it must already be in the form that constructor
                                        // expects. The sand border keeps very light finishes
                                        // visible against the card.
                                        Box(
                                            modifier = Modifier
                                                .size(9.dp)
                                                .clip(CircleShape)
                                                .background(Color(line.finishHex))
                                                .border(0.6.dp, colors.sandTone, CircleShape)
                                        )
                                        // The finish name is limited to one line so each item row
                                        // keeps a fixed height below its title.
                                        Text(
                                            text     = line.finishName.get(language),
                                            color    = colors.inkSecondary,
                                            style    = MaterialTheme.typography.bodySmall,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis,
                                        )
                                    }
                                }
                                // This shows the line's stored total formatted by formatSar;
                                // nothing here multiplies the quantity by a unit price.
                                Text(
                                    text  = formatSar(line.lineTotalSar, language),
                                    color = colors.forestPrimary,
                                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                                )
                            }
                        }

                        // The divider separates the item lines from the totals, using the same
                        // hairline colour as the card borders.
                        HorizontalDivider(
                            thickness = DarBorders.Rule,
                            color     = colors.sandHairline,
                        )

                        // The subtotal, fees and grand total come from receipt.pricing and are not
                        // summed from the lines above, so the two parts show whatever the receipt
                        // holds.
                        PricingBreakdownContent(pricing = receipt.pricing, language = language)
                    }
                }
            }

            item(key = "confirmation_actions") {
                Column(
                    modifier            = readingWidth,
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The track button appears only when a callback is supplied. It passes the
                    // receipt's reference number so the caller can open that order.
                    if (onTrackOrder != null) {
                        DarOutlinedButton(
                            text     = if (language == AppLanguage.AR) "تفاصيل ومتابعة الطلب" else "Track & View Order Details",
                            onClick  = { onTrackOrder(receipt.referenceNumber) },
                            modifier = Modifier.fillMaxWidth(),
                            testTag  = "confirmation_view_order_button",
                        )
                    }
                    // This is the only emphasized button, which makes continuing to browse the
                    // main action after confirming.
                    DarPrimaryButton(
                        text       = if (language == AppLanguage.AR) "متابعة استكشاف دار" else "Continue Exploring Collection",
                        onClick    = onContinueExploring,
                        modifier   = Modifier.fillMaxWidth(),
                        emphasized = true,
                        testTag    = "confirmation_continue_button",
                    )
                    // Done calls onClose, the same callback the BackHandler at the top uses.
                    DarOutlinedButton(
                        text     = if (language == AppLanguage.AR) "إغلاق الإيصال" else "Done",
                        onClick  = onClose,
                        modifier = Modifier.fillMaxWidth(),
                        testTag  = "confirmation_done_button",
                    )

                    // This gap separates the logo from the buttons and adds to the column's 10 dp
                    // spacing.
                    Spacer(Modifier.height(10.dp))
                    // The logo variant follows the theme's isDark flag, so the logo picks the
                    // version made for the current surface colour.
                    val logoVariant = if (colors.isDark) DarLogoVariant.DARK_SURFACE else DarLogoVariant.LIGHT_SURFACE
                    DarStackedLogo(
                        variant  = logoVariant,
                        language = language,
                    )
                }
            }
        },
    )
}
