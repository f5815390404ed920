/*
 * Renders one order from a lazy list as a clickable card. It reads the order at `index`, looks up
 * its city through `state`, and picks a tone from the status. It then draws the body with
 * `OrderCardContent`, which places the status inside `OrderStatusLabel` on that tone. The
 * `LazyItemScope` receiver is what makes `animateItem` available. Tapping plays a haptic tap
 * first, then hands only the order id to `onOpenOrderDetail`.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.model.SaudiCity
import com.example.ui.designsystem.formatOrderDate
import com.example.ui.designsystem.formatSar
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.example.model.CustomerOrder
import com.example.model.OrderMilestoneStatus
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarHaptics
import com.example.model.AppLanguage
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius

@Composable
internal fun LazyItemScope.OrderHistoryItem(
    index: Int,
    items: List<CustomerOrder>,
    state: DarUiState,
    colors: DarExtendedColors,
    adaptive: DarAdaptiveMetrics,
    haptics: DarHaptics,
    onOpenOrderDetail: (String) -> Unit,
    lang: AppLanguage
) {
    // `items[index]` throws if `index` is outside `items`, so the caller must pass an index from
    // the same list it was built from.
    val order = items[index]
    // The city is resolved once here and passed down, so the card body never needs `state`.
    val city = state.findCity(order.cityId)
    // Card tone picked by the order's status
    val tone = when (order.status) {
        // Only WHITE_GLOVE_SCHEDULED and DELIVERED_DEMO get their own tone; every other status
        // gets surfaceRecessed.
        OrderMilestoneStatus.DELIVERED_DEMO -> colors.sageSoft
        OrderMilestoneStatus.WHITE_GLOVE_SCHEDULED -> colors.accentTerracottaSoft
        else -> colors.surfaceRecessed
    }
    // `onClick` sends only `order.id` onward, so the detail screen has to load the order again
    // from that id.
    Surface(
        onClick = {
            haptics.tap()
            onOpenOrderDetail(order.id)
        },
        shape = RoundedCornerShape(DarRadius.card),
        color = colors.surfaceElevated,
        border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
        shadowElevation = DarElevation.Flat,
        modifier = Modifier
            .widthIn(max = adaptive.readingMaxWidth)
            .fillMaxWidth()
            .animateItem()
            .testTag("order_history_card_${order.referenceNumber}")
    ) {
        // `tone` is chosen above and passed in, so this body only decides layout, not colour by
        // status.
        OrderCardContent(
            colors = colors,
            tone = tone,
            order = order,
            city = city,
            lang = lang
        )
    }
}

/** Body of an order history card: reference and date, status on its tone, city and total. */
@Composable
private fun OrderCardContent(
    colors: DarExtendedColors,
    tone: Color,
    order: CustomerOrder,
    city: SaudiCity,
    lang: AppLanguage,
) {
    // The 16dp padding frames the card, and 6dp separates the reference/date/status row from the
    // city and total line.
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // `weight(1f)` gives the reference and date column all the width left over, so the
            // status chip keeps its natural width at the row's end.
            Column(Modifier.weight(1f)) {
                Text(order.referenceNumber, style = MaterialTheme.typography.titleSmall, color = colors.inkPrimary)
                Text(formatOrderDate(order.createdEpochMillis, lang), style = MaterialTheme.typography.labelSmall, color = colors.inkSecondary)
            }
            // The status chip uses the sharp radius, which sets it apart from the card's rounded
            // corners.
            Surface(color = tone, shape = RoundedCornerShape(DarRadius.sharp)) {
                OrderStatusLabel(order, lang, colors)
            }
        }
        // This joins the localized city name and the formatted SAR total with a middle dot on one
        // line, for example "city · total".
        Text(
            "${city.name[lang]} · ${formatSar(order.pricing.totalSar, lang)}",
            style = MaterialTheme.typography.bodyMedium,
            color = colors.inkPrimary,
        )
    }
}
