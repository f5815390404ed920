/*
 * Renders a fixed column of price rows from one CartPricingBreakdown, formatting each amount with
 * formatSar in the given language. A local line helper lays out every row as a label on the left
 * and a value on the right, with its own test tag. The discount row appears only when there is a
 * discount, and the total comes last, below a divider, in a stronger style.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.CartPricingBreakdown
import com.example.ui.designsystem.formatSar
import com.example.ui.theme.darColors

/**
 * The price lines of a bag, checkout or receipt: subtotal, discount, delivery (free over the
 * threshold), VAT included and the total, all read from the same breakdown.
 */
@Composable
fun PricingBreakdownContent(
    pricing: CartPricingBreakdown,
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.darColors
    val ar = language == AppLanguage.AR
    // The strong flag switches to a semibold title style and darkens the label. The value always
    // uses the primary ink colour. The test tag sits on the whole row.
    @Composable
    fun line(label: String, value: String, tag: String, strong: Boolean = false) {
        Row(Modifier.fillMaxWidth().testTag(tag), horizontalArrangement = Arrangement.SpaceBetween) {
            val style = if (strong) MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold) else MaterialTheme.typography.bodyMedium
            Text(label, style = style, color = if (strong) colors.inkPrimary else colors.inkSecondary)
            Text(value, style = style, color = colors.inkPrimary)
        }
    }
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        line(if (ar) "المجموع الفرعي" else "Subtotal", formatSar(pricing.subtotalSar, language), "pricing_subtotal")
        // A zero discount hides the row entirely. With a promo code, the label gains it after a
        // dot, for example "Discount · SPRING", and the value is prefixed with a minus sign.
        if (pricing.discountSar > 0) {
            line(
                (if (ar) "الخصم" else "Discount") + (pricing.appliedPromoCode?.let { " · $it" } ?: ""),
                "−" + formatSar(pricing.discountSar, language),
                "pricing_discount",
            )
        }
        // A delivery fee of exactly 0 shows the word for free instead of a formatted amount. Any
        // other value, negative included, is formatted as money.
        line(
            if (ar) "التوصيل" else "Delivery",
            if (pricing.deliveryFeeSar == 0) (if (ar) "مجاني" else "Free") else formatSar(pricing.deliveryFeeSar, language),
            "pricing_delivery",
        )
        // The VAT row is always shown and formats pricing.vatIncludedSar like any other amount.
        line(if (ar) "ضريبة القيمة المضافة (مشمولة)" else "VAT included", formatSar(pricing.vatIncludedSar, language), "pricing_vat")
        HorizontalDivider(color = colors.sandHairline)
        line(if (ar) "الإجمالي" else "Total", formatSar(pricing.totalSar, language), "pricing_total", strong = true)
    }
}
