/*
 * Shows one customer order full screen, found in the UI state's order history by id or by
 * reference number, under a top bar with back navigation. When no order matches, the body is only
 * a button that calls the back callback. Otherwise a lazy list shows an optional banner for the
 * current account action result, then a milestone timeline, a delivery and payment card, an item
 * and pricing card, and a support button. The timeline compares every OrderMilestoneStatus entry's
 * stepIndex with the order's own status to mark each step done, current or pending. The screen
 * keeps no state of its own: it reads everything from DarUiState and reports taps only through its
 * callbacks, so an advanced milestone shows up only after the caller supplies a new state.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.CustomerOrder
import com.example.model.OrderMilestoneStatus
import com.example.ui.AccountActionState
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarOutlinedButton
import com.example.ui.designsystem.formatCount
import com.example.ui.designsystem.formatOrderDate
import com.example.ui.designsystem.formatSar
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

/**
 * orderId may be either an order's id or its reference number. onAdvanceMilestonePreview receives
 * the whole order, and onOpenSupportForOrder receives its reference number, not its id.
 */
@Composable
fun OrderDetailScreen(
    orderId: String,
    state: DarUiState,
    onBack: () -> Unit,
    onAdvanceMilestonePreview: (CustomerOrder) -> Unit,
    onOpenSupportForOrder: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Sends the system back gesture to the same onBack callback the toolbar arrow uses, so both
    // exits behave alike. Unlike the arrow, this path plays no haptic tap.
    BackHandler { onBack() }
    val colors = MaterialTheme.darColors
    val adaptive = MaterialTheme.darAdaptive
    val lang = state.language
    // The lookup accepts a match on either field, and the first match in list order wins. A null
    // result selects the not-found branch in the body and the not-found title in the top bar. It
    // is not remembered, so it runs again on every recomposition and follows changes to
    // orderHistory.
    val order = state.orderHistory.firstOrNull { it.id == orderId || it.referenceNumber == orderId }
    // The same haptics object is used by three buttons: tap() for back and support, and confirm()
    // for the milestone preview.
    val haptics = rememberDarHaptics()

    // The content lambda receives innerPadding, which holds the top bar's measured height. Both
    // body branches apply it, so nothing is drawn under the header.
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
                // The modifier order matters here. widthIn caps the row at readingMaxWidth first,
                // and fillMaxWidth then fills only up to that cap. The parent Column centres the
                // capped row, so wide screens get a centred bar rather than one stretched edge to
                // edge.
                Row(
                    modifier = Modifier
                        .widthIn(max = adaptive.readingMaxWidth)
                        .fillMaxWidth()
                        .padding(start = 10.dp, end = 10.dp, top = 8.dp, bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The haptic tap fires before onBack so the feedback is not lost if navigation
                    // removes this screen. minimumInteractiveComponentSize keeps the touch target
                    // at the Material minimum, and the test tag lets UI tests find the button.
                    IconButton(
                        onClick = {
                            haptics.tap()
                            onBack()
                        },
                        modifier = Modifier
                            .minimumInteractiveComponentSize()
                            .testTag("order_detail_back_button")
                    ) {
                        // The label is Arabic only when the language is AR. Every other
                        // AppLanguage value falls through to English, and the same two-way test is
                        // used for every hard-coded string on this screen.
                        Icon(
                            imageVector = DarIcons.ArrowBack,
                            contentDescription = if (lang == AppLanguage.AR) "رجوع" else "Back",
                            tint = colors.inkPrimary
                        )
                    }
                    // Stacks a small accent caption above the large title that names the order.
                    Column(horizontalAlignment = Alignment.Start) {
                        Text(
                            text = if (lang == AppLanguage.AR) "تفاصيل ومتابعة الطلب" else "ORDER DETAILS & STATUS LOG",
                            style = MaterialTheme.typography.labelSmall,
                            color = colors.accentTerracotta
                        )
                        // Shows the reference number rather than the internal id even when the
                        // lookup matched by id. heading() marks the text so screen readers can
                        // jump to it as a heading.
                        Text(
                            text = order?.referenceNumber ?: (if (lang == AppLanguage.AR) "الطلب غير موجود" else "Order Not Found"),
                            style = MaterialTheme.typography.titleLarge,
                            color = colors.inkPrimary,
                            modifier = Modifier.semantics { heading() }
                        )
                    }
                }
                // A thin rule under the header separates it from the scrolling content.
                HorizontalDivider(thickness = DarBorders.Rule, color = colors.sandHairline)
            }
        }
    ) { innerPadding ->
        if (order == null) {
            // The not-found state fills the whole padded body and centres a single way back.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                // This button calls onBack directly with no haptic feedback, unlike the toolbar
                // arrow.
                DarOutlinedButton(
                    text = if (lang == AppLanguage.AR) "العودة لسجل الطلبات" else "Return to Orders",
                    onClick = onBack
                )
            }
        } else {
            // Resolved once per recomposition of this branch, outside the lazy list builder. The
            // delivery card reads the city name from it.
            val resolvedCity = state.findCity(order.cityId)

            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .navigationBarsPadding(),
                contentPadding = PaddingValues(horizontal = adaptive.screenHorizontalPadding, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Copied into a local value so the is checks below can smart-cast it. This also
                // makes the item lambdas read the same instance the checks tested. Only Success
                // and Error produce a banner, and any other state adds no item.
                val actionState = state.accountActionState
                if (actionState is AccountActionState.Success) {
                    // Success and error use different keys, so the list treats a switch between
                    // them as removing one item and inserting another rather than updating one in
                    // place.
                    item(key = "order_action_success") {
                        // The message is a localized value resolved with the current language, and
                        // isError picks the banner's success styling.
                        AccountStatusBanner(
                            title = if (lang == AppLanguage.AR) "تم التحديث" else "Status Updated",
                            message = actionState.message.get(lang),
                            isError = false,
                            modifier = Modifier.widthIn(max = adaptive.readingMaxWidth)
                        )
                    }
                } else if (actionState is AccountActionState.Error) {
                    item(key = "order_action_error") {
                        // Same banner as above, with isError set to true for the failure styling.
                        AccountStatusBanner(
                            title = if (lang == AppLanguage.AR) "تنبيه" else "Update Issue",
                            message = actionState.message.get(lang),
                            isError = true,
                            modifier = Modifier.widthIn(max = adaptive.readingMaxWidth)
                        )
                    }
                }

                // ── Milestone timeline tracking ──
                item(key = "order_tracking_card") {
                    // The timeline card uses the same width cap as the top bar, so its edges line
                    // up with the header on wide screens.
                    Surface(
                        modifier = Modifier
                            .widthIn(max = adaptive.readingMaxWidth)
                            .fillMaxWidth()
                            .testTag("order_tracking_card"),
                        shape = RoundedCornerShape(DarRadius.card),
                        color = colors.surfaceElevated,
                        shadowElevation = DarElevation.Flat,
                        border = BorderStroke(DarBorders.Hairline, colors.sandHairline)
                    ) {
                        // The 14 dp spacing separates the header row, the notice, each timeline
                        // row and the preview button.
                        Column(
                            modifier = Modifier.padding(18.dp),
                            verticalArrangement = Arrangement.spacedBy(14.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // weight(1f) on the caption pushes the status chip to the row's
                            // trailing edge, and long captions wrap instead of squeezing the chip.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = if (lang == AppLanguage.AR) "مراحل حالة الطلب" else "ORDER MILESTONE TIMELINE",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = colors.accentTerracotta,
                                    modifier = Modifier.weight(1f)
                                )
                                // The chip shows deliveryStatus, a separate field from
                                // order.status, which drives the timeline below. The two can
                                // therefore show different stages at the same time.
                                Surface(
                                    shape = RoundedCornerShape(DarRadius.sharp),
                                    color = colors.surfaceRecessed,
                                    border = BorderStroke(DarBorders.Rule, colors.sandHairline)
                                ) {
                                    Text(
                                        text = order.deliveryStatus.label.get(lang),
                                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                                        style = MaterialTheme.typography.labelSmall,
                                        color = colors.forestPrimary
                                    )
                                }
                            }

                            // A notice card that states the milestones are a reference log and
                            // that live tracking is not active. It embeds the order's creation
                            // date.
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .testTag("tracking_transparency_notice"),
                                shape = RoundedCornerShape(DarRadius.control),
                                color = colors.sageSoft,
                                border = BorderStroke(DarBorders.Rule, colors.sageTone.copy(alpha = 0.5f))
                            ) {
                                // Top alignment keeps the icon level with the first line when the
                                // text wraps to several lines.
                                Row(
                                    modifier = Modifier.padding(12.dp),
                                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The icon is decorative because the text beside it carries
                                    // the message, so it has no content description.
                                    Icon(
                                        imageVector = Icons.Outlined.Info,
                                        contentDescription = null,
                                        tint = DarPalette.deepForest,
                                        modifier = Modifier.size(18.dp)
                                    )
                                    // formatOrderDate receives the language so the date inside the
                                    // sentence matches the surrounding text.
                                    Text(
                                        text = if (lang == AppLanguage.AR) {
                                            "سجل حالة مرجعي للطلب التجريبي (${formatOrderDate(order.createdEpochMillis, lang)}). التتبع المباشر عبر GPS أو ربط شركة الشحن غير مفعّل."
                                        } else {
                                            "Reference milestone log for your demo order (${formatOrderDate(order.createdEpochMillis, lang)}). Live GPS courier tracking and carrier webhook feeds are not active."
                                        },
                                        style = MaterialTheme.typography.bodySmall,
                                        color = DarPalette.deepForest
                                    )
                                }
                            }

                            // One row is drawn per declared milestone. Done, current and pending
                            // are decided by comparing stepIndex values, while the shown number
                            // and the last-row check use the position in entries. Suppose the
                            // order's stepIndex is 2 and the entries carry stepIndex 0 to 4:
                            // entries 0 and 1 are done, entry 2 is current and entries 3 and 4 are
                            // pending. The numbers match the states only if entries are declared
                            // in stepIndex order.
                            OrderMilestoneStatus.entries.forEachIndexed { index, status ->
                                val isDone = order.status.stepIndex > status.stepIndex
                                val isCurrent = order.status.stepIndex == status.stepIndex
                                val lastStep = index == OrderMilestoneStatus.entries.lastIndex
                                // Each node's fill colour eases over 190 ms whenever its done,
                                // current or pending state changes, for example after a milestone
                                // preview advances the order. The animation state is tied to the
                                // loop position, so it relies on entries keeping a fixed order.
                                val nodeBackground by animateColorAsState(
                                    targetValue = when {
                                        isDone -> colors.forestPrimary
                                        isCurrent -> DarPalette.terracotta
                                        else -> colors.surfaceRecessed
                                    },
                                    animationSpec = tween(190),
                                    label = "milestoneNodeBg"
                                )
                                // Top alignment lets the node column with its connector sit beside
                                // the title and subtitle without centring them on the taller
                                // column.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Timeline column node
                                    Column(
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // Done and current nodes are fully filled, so their
                                        // outline is transparent. Pending nodes get a sandTone
                                        // ring to mark their edge against the recessed fill.
                                        Box(
                                            modifier = Modifier
                                                .size(26.dp)
                                                .clip(CircleShape)
                                                .background(nodeBackground)
                                                .border(
                                                    width = 1.dp,
                                                    color = if (isDone || isCurrent) Color.Transparent else colors.sandTone,
                                                    shape = CircleShape
                                                ),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // A finished step shows a check mark in place of its
                                            // number.
                                            if (isDone) {
                                                Icon(
                                                    imageVector = Icons.Outlined.Check,
                                                    contentDescription = null,
                                                    tint = DarPalette.warmIvory,
                                                    modifier = Modifier.size(15.dp)
                                                )
                                            } else {
                                                // The number is the one-based position. The third
                                                // entry shows 3, formatted for the active language
                                                // by formatCount. The current step's number is ivory
                                                // to contrast with the terracotta fill.
                                                Text(
                                                    text = formatCount(index + 1, lang),
                                                    style = MaterialTheme.typography.labelSmall,
                                                    color = if (isCurrent) DarPalette.warmIvory else colors.inkSecondary
                                                )
                                            }
                                        }
                                        // The final entry has no connector below it, so the
                                        // timeline ends at its node.
                                        if (!lastStep) {
                                            // The connector below a done step is drawn in forest
                                            // green, so the line reads as filled up to the current
                                            // node. Below the current or pending steps it stays a
                                            // hairline colour.
                                            Box(
                                                modifier = Modifier
                                                    .width(1.5.dp)
                                                    .height(34.dp)
                                                    .background(if (isDone) colors.forestPrimary else colors.sandHairline)
                                            )
                                        }
                                    }
                                    // Content column body
                                    Column(
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(bottom = if (lastStep) 0.dp else 12.dp),
                                        verticalArrangement = Arrangement.spacedBy(2.dp),
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // Done and current steps use semibold ink to stand out
                                        // from pending ones.
                                        Text(
                                            text = status.label.get(lang),
                                            style = MaterialTheme.typography.titleSmall.copy(
                                                fontWeight = if (isCurrent || isDone) FontWeight.SemiBold else FontWeight.Normal
                                            ),
                                            color = if (isCurrent || isDone) colors.inkPrimary else colors.inkSecondary
                                        )
                                        // The subtitle always uses the secondary colour, whatever
                                        // the step's state.
                                        Text(
                                            text = status.subtitle.get(lang),
                                            style = MaterialTheme.typography.bodySmall,
                                            color = colors.inkSecondary
                                        )
                                    }
                                }
                            }

                            // Demo preview button for the next milestone, if there is one
                            val next = order.status.nextStepOrNull()
                            // No preview button is shown when nextStepOrNull returns null.
                            if (next != null) {
                                // The label reads next.label.ar or next.label.en directly rather
                                // than calling get(lang), so any language other than AR gets the
                                // English form.
                                val previewLabel = if (lang == AppLanguage.AR) {
                                    "معاينة المرحلة التالية (تجريبي): ${next.label.ar}"
                                } else {
                                    "Preview Next Stage (Demo): ${next.label.en}"
                                }
                                // The callback receives the whole order and leaves it to the
                                // caller to advance it. The screen changes only when a new state
                                // arrives. confirm() gives stronger feedback than the tap() used
                                // by the other buttons.
                                DarOutlinedButton(
                                    text = previewLabel,
                                    onClick = {
                                        haptics.confirm()
                                        onAdvanceMilestonePreview(order)
                                    },
                                    modifier = Modifier.fillMaxWidth(),
                                    testTag = "advance_milestone_preview_button"
                                )
                            }
                        }
                    }
                }

                // ── Shipping Manifest ──
                item(key = "order_delivery_settlement") {
                    // Same card style and width cap as the timeline card.
                    Surface(
                        modifier = Modifier
                            .widthIn(max = adaptive.readingMaxWidth)
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(DarRadius.card),
                        color = colors.surfaceElevated,
                        shadowElevation = DarElevation.Flat,
                        border = BorderStroke(DarBorders.Hairline, colors.sandHairline)
                    ) {
                        // The tighter 6 dp spacing groups the address and settlement lines into
                        // one block.
                        Column(
                            modifier = Modifier.padding(18.dp),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // A small secondary-colour caption heads the delivery and settlement
                            // card.
                            Text(
                                text = if (lang == AppLanguage.AR) "تفاصيل التوصيل والدفع التجريبي" else "DELIVERY & DEMO SETTLEMENT",
                                style = MaterialTheme.typography.labelSmall,
                                color = colors.inkSecondary
                            )
                            // Recipient and phone sit on one line, joined by a middle dot.
                            Text(
                                text = "${order.address.recipientName} · ${order.address.phoneNumber}",
                                style = MaterialTheme.typography.titleSmall,
                                color = colors.inkPrimary
                            )
                            // The street and district come from the order's address, while the
                            // city name comes from resolvedCity, looked up by the order's cityId.
                            Text(
                                text = "${order.address.streetAndBuilding}, ${order.address.district}, ${resolvedCity.name.get(lang)}",
                                style = MaterialTheme.typography.bodyMedium,
                                color = colors.inkPrimary
                            )
                            // Adds 2 dp on top of the column spacing to separate the address block
                            // from the settlement lines.
                            Spacer(Modifier.height(2.dp))
                            // Slot and payment method are shown in forest green to set them apart
                            // from the address.
                            Text(
                                text = "${order.deliverySlot.label.get(lang)} · ${order.paymentMethod.title.get(lang)}",
                                style = MaterialTheme.typography.bodySmall,
                                color = colors.forestPrimary
                            )
                            // Payment status and delivery status share one line. The delivery
                            // status repeats the value shown in the timeline header chip.
                            Text(
                                text = "${order.paymentStatus.label.get(lang)} · ${order.deliveryStatus.label.get(lang)}",
                                style = MaterialTheme.typography.labelSmall,
                                color = colors.inkSecondary
                            )
                        }
                    }
                }

                // ── Pieces Breakdown & Total ──
                item(key = "order_pieces_breakdown") {
                    // Same card style and width cap as the other cards.
                    Surface(
                        modifier = Modifier
                            .widthIn(max = adaptive.readingMaxWidth)
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(DarRadius.card),
                        color = colors.surfaceElevated,
                        shadowElevation = DarElevation.Flat,
                        border = BorderStroke(DarBorders.Hairline, colors.sandHairline)
                    ) {
                        // The wider 12 dp spacing separates each item row from the next.
                        Column(
                            modifier = Modifier.padding(18.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // A small secondary-colour caption heads the items and pricing card.
                            Text(
                                text = if (lang == AppLanguage.AR) "القطع والملخص المالي" else "PIECES & SAR BREAKDOWN",
                                style = MaterialTheme.typography.labelSmall,
                                color = colors.inkSecondary
                            )
                            // One row per order item, in list order and without keys. An empty
                            // item list leaves only the caption, the divider and the pricing
                            // block.
                            order.items.forEach { item ->
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // weight(1f) lets the title and finish take the remaining
                                    // width and keeps the price visible at the row's end.
                                    Column(
                                        modifier = Modifier.weight(1f),
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // Quantity and title appear as, for example, 2 × followed
                                        // by the localized piece title. Long titles are cut at two
                                        // lines with an ellipsis.
                                        Text(
                                            text = "${formatCount(item.quantity, lang)} × ${item.pieceTitle.get(lang)}",
                                            style = MaterialTheme.typography.titleSmall,
                                            color = colors.inkPrimary,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 2
                                        )
                                        // Puts a colour swatch next to the finish name.
                                        Row(
                                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // The swatch fills with the item's finishHex colour,
                                            // and the sandTone outline marks its edge against the
                                            // card.
                                            Box(
                                                modifier = Modifier
                                                    .size(9.dp)
                                                    .clip(CircleShape)
                                                    .background(Color(item.finishHex))
                                                    .border(0.6.dp, colors.sandTone, CircleShape)
                                            )
                                            // The finish name is limited to one line so every item
                                            // row keeps a steady height.
                                            Text(
                                                text = item.finishName.get(lang),
                                                style = MaterialTheme.typography.bodySmall,
                                                color = colors.inkSecondary,
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 1
                                            )
                                        }
                                    }
                                    // Shows the item's line total from lineTotalSar, not a unit
                                    // price, formatted as SAR for the active language.
                                    Text(
                                        text = formatSar(item.lineTotalSar, lang),
                                        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                                        color = colors.forestPrimary
                                    )
                                }
                            }
                            // A rule separates the item lines from the pricing summary.
                            HorizontalDivider(thickness = DarBorders.Rule, color = colors.sandHairline)
                            // The totals come from order.pricing rather than from adding up the
                            // line totals above.
                            PricingBreakdownContent(
                                pricing = order.pricing,
                                language = lang
                            )
                        }
                    }
                }

                // ── Customer Support action ──
                item(key = "order_support_action") {
                    // The label embeds the reference number so the user can see which order the
                    // support request is about.
                    val supportLabel = if (lang == AppLanguage.AR) {
                        "استفسار خدمة العملاء حول ${order.referenceNumber}"
                    } else {
                        "Contact Support About ${order.referenceNumber}"
                    }
                    // Passes the reference number, not the internal id, to the support callback
                    // after a haptic tap. The button uses the same width cap as the cards above
                    // it.
                    DarOutlinedButton(
                        text = supportLabel,
                        onClick = {
                            haptics.tap()
                            onOpenSupportForOrder(order.referenceNumber)
                        },
                        modifier = Modifier
                            .widthIn(max = adaptive.readingMaxWidth)
                            .fillMaxWidth(),
                        testTag = "order_contact_support_button"
                    )
                }
            }
        }
    }
}
