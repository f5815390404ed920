/*
 * Draws an order's status as small label text in the chosen language. Long labels wrap to at most
 * two lines and then end in an ellipsis. Horizontal and vertical padding keep the text off the
 * edges of the tone chip that `OrderHistoryItem` draws around it.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.CustomerOrder
import com.example.model.OrderMilestoneStatus
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarPalette

@Composable
internal fun OrderStatusLabel(order: CustomerOrder, lang: AppLanguage, colors: DarExtendedColors) {
    Text(
        order.status.label.get(lang),
        style = MaterialTheme.typography.labelSmall,
        color = if (order.status == OrderMilestoneStatus.DELIVERED_DEMO) DarPalette.deepForest else colors.inkPrimary,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        maxLines = 2,
        overflow = TextOverflow.Ellipsis
    )
}
