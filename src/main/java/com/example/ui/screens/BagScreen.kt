package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarPrimaryButton
import com.example.ui.designsystem.DarTextField
import com.example.ui.designsystem.formatItemCount
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

/**
 * The bag tab: its lines (quantity, finish, save for later, remove), the delivery city, the promo
 * code and the price breakdown, then checkout.
 */
@Composable
fun BagScreen(
    state: DarUiState,
    onPieceClick: (String) -> Unit,
    onUpdateQuantity: (String, String, Int) -> Unit,
    onRemoveLine: (String, String) -> Unit,
    onSaveForLater: (String, String) -> Unit,
    onChangeVariant: (String, String, String) -> Unit,
    onSelectCity: (String) -> Unit,
    onApplyPromoCode: (String) -> Unit,
    onRemovePromoCode: () -> Unit,
    onClearPromoError: () -> Unit,
    onProceedCheckout: () -> Unit,
    onBrowseCuratedPieces: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.darColors
    val metrics = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    val language = state.language
    val pad = metrics.screenHorizontalPadding
    val items = state.bagItems
    val cities = state.allCities
    var promoInput by remember { mutableStateOf("") }

    LazyColumn(
        modifier = modifier.fillMaxSize().background(colors.canvas).testTag("bag_screen"),
        contentPadding = PaddingValues(horizontal = pad, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item(key = "bag_title") {
            Column(Modifier.fillMaxWidth()) {
                Text(if (language == AppLanguage.AR) "الحقيبة" else "Your bag", style = MaterialTheme.typography.headlineSmall, color = colors.inkPrimary)
                Text(formatItemCount(state.totalBagCount, language), style = MaterialTheme.typography.labelMedium, color = colors.inkSecondary)
            }
        }
        if (items.isEmpty()) {
            item(key = "bag_empty") {
                Column(Modifier.fillMaxWidth().testTag("bag_empty"), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(
                        if (language == AppLanguage.AR) "حقيبتك فارغة" else "Your bag is empty",
                        style = MaterialTheme.typography.titleMedium,
                        color = colors.inkPrimary,
                    )
                    DarPrimaryButton(
                        text = if (language == AppLanguage.AR) "تصفح القطع" else "Browse curated pieces",
                        onClick = onBrowseCuratedPieces,
                    )
                }
            }
            return@LazyColumn
        }
        val row = BagItemSurface(
            items, state, colors, metrics, language, haptics,
            onOpenProduct = onPieceClick,
            onChangeVariant = onChangeVariant,
            onUpdateQuantity = onUpdateQuantity,
            onSaveForLater = onSaveForLater,
            onRemoveItem = onRemoveLine,
        )
        items(items.size, key = { items[it].compositeKey }) { row(this, it) }

        item(key = "bag_city") {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    (if (language == AppLanguage.AR) "التوصيل إلى · " else "Deliver to · ") + state.selectedCity.deliveryWindow[language],
                    style = MaterialTheme.typography.labelMedium,
                    color = colors.inkSecondary,
                )
                val pill = BagCityFilterItem(cities, language, state) { onSelectCity(it.id) }
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(
                        cities.size,
                        key = BagCityKey({ it.id }, cities)::invoke,
                        contentType = BagCityContentType(BagNoContentType::invoke, cities)::invoke,
                    ) { pill(this, it) }
                }
            }
        }

        item(key = "bag_promo") {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                val applied = state.appliedPromo
                if (applied != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "${applied.code} · ${applied.title[language]}",
                            modifier = Modifier.weight(1f).testTag("bag_applied_promo"),
                            style = MaterialTheme.typography.bodyMedium,
                            color = colors.forestPrimary,
                        )
                        TextButton(onClick = onRemovePromoCode, modifier = Modifier.testTag("bag_remove_promo")) {
                            Text(if (language == AppLanguage.AR) "إزالة" else "Remove", color = colors.accentTerracotta)
                        }
                    }
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Box(Modifier.weight(1f)) {
                            DarTextField(
                                value = promoInput,
                                onValueChange = {
                                    promoInput = it
                                    if (state.promoError != null) onClearPromoError()
                                },
                                placeholder = if (language == AppLanguage.AR) "رمز الخصم" else "Promo code",
                                testTag = "bag_promo_input",
                            )
                        }
                        TextButton(onClick = { haptics.tap(); onApplyPromoCode(promoInput) }, modifier = Modifier.testTag("bag_apply_promo")) {
                            Text(if (language == AppLanguage.AR) "تطبيق" else "Apply", color = colors.forestPrimary)
                        }
                    }
                }
                state.promoError?.let {
                    Text(it[language], style = MaterialTheme.typography.bodySmall, color = colors.accentTerracotta, modifier = Modifier.testTag("bag_promo_error"))
                }
            }
        }

        item(key = "bag_pricing") {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                PricingBreakdownContent(pricing = state.cartPricing, language = language)
                DarPrimaryButton(
                    text = if (language == AppLanguage.AR) "إتمام الطلب" else "Proceed to checkout",
                    onClick = { haptics.confirm(); onProceedCheckout() },
                    modifier = Modifier.fillMaxWidth(),
                    testTag = "bag_checkout",
                )
            }
        }
    }
}

/** The finish shown on a bag line's selector: a swatch dot and the finish name. */
@Composable
internal fun VariantSelectorLabel(
    finish: MaterialFinish,
    colors: DarExtendedColors,
    language: AppLanguage,
    piece: FurniturePiece,
) {
    Row(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Box(Modifier.size(10.dp).background(Color(finish.swatchHex), CircleShape))
        Text(finish.name[language], style = MaterialTheme.typography.labelMedium, color = colors.inkPrimary)
        if (piece.finishes.size > 1) {
            Spacer(Modifier.width(2.dp))
            Text("▾", style = MaterialTheme.typography.labelMedium, color = colors.inkSecondary)
        }
    }
}
