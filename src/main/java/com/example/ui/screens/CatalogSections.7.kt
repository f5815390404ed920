package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.CatalogFilterState
import com.example.model.DimensionScale
import com.example.model.MaterialFinish
import com.example.model.MaterialType
import com.example.model.PaletteColorFamily
import com.example.ui.designsystem.formatSar
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

@Composable
fun ActiveFilterSummaryBar(
    language: AppLanguage,
    filter: CatalogFilterState,
    signatureMaterials: List<MaterialFinish>,
    defaultMinSar: Int,
    defaultMaxSar: Int,
    onClearPrice: () -> Unit,
    onRemoveColor: (PaletteColorFamily) -> Unit,
    onRemoveMaterial: (MaterialType) -> Unit,
    onRemoveDimension: (DimensionScale) -> Unit,
    onClearAvailability: () -> Unit,
    onClearLegacyMaterial: () -> Unit,
    onResetAll: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Chips appear in a fixed order: price, colours, materials, dimension scales, availability,
    // then the legacy finish. Each entry pairs its label with the action that removes only that
    // filter.
    val chips = buildList<Pair<String, () -> Unit>> {
        // A price chip shows only when the range is narrower than the defaults. With defaults
        // 0–5000, a filter of 0–5000 adds no chip, while 500–5000 does.
        if (filter.minPriceSar > defaultMinSar || filter.maxPriceSar < defaultMaxSar) {
            val range = "${formatSar(filter.minPriceSar, language)}–${formatSar(filter.maxPriceSar, language)}"
            add(range to onClearPrice)
        }
        // Each lambda captures its own item, so tapping a chip removes just that colour.
        filter.selectedColors.forEach { c ->
            add(c.label.get(language) to { onRemoveColor(c) })
        }
        filter.selectedMaterials.forEach { m ->
            add(m.label.get(language) to { onRemoveMaterial(m) })
        }
        filter.selectedDimensionScales.forEach { s ->
            add(s.label.get(language) to { onRemoveDimension(s) })
        }
        filter.selectedAvailability?.let { add(it.label.get(language) to onClearAvailability) }
        filter.legacyMaterialFilterId?.let { legacy ->
            // Only shown when the legacy id still matches a known finish.
            signatureMaterials.firstOrNull { it.id == legacy }?.let { finish ->
                add(finish.name.get(language) to onClearLegacyMaterial)
            }
        }
    }
    // With no active filters nothing is drawn, including the reset-all control.
    if (chips.isEmpty()) return
    val colors = MaterialTheme.darColors
    val metrics = MaterialTheme.darAdaptive
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = metrics.screenHorizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label doubles as the lazy item key, so labels must be distinct across all chip
        // kinds. LazyRow throws on duplicate keys, for example a colour and a material with the
        // same label.
        items(chips.size, key = { chips[it].first }) { i ->
            ActiveFilterChip(chips[i], colors, language)
        }
        // Reset-all is always the last item and has no key.
        item {
            Surface(
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .testTag("active_filters_reset_all"),
                onClick = onResetAll,
                shape = RoundedCornerShape(DarRadius.control),
                color = Color.Transparent,
                border = BorderStroke(DarBorders.hairline, colors.accentTerracotta),
            ) {
                Text(
                    if (language == AppLanguage.AR) "مسح الكل" else "Reset all",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
                    color = colors.accentTerracotta,
                )
            }
        }
    }
}

@Composable
private fun ActiveFilterChip(
    entry: Pair<String, () -> Unit>,
    colors: DarExtendedColors,
    language: AppLanguage,
) {
    // The label also builds the test tag, so tags stay unique only while labels do.
    val (label, onRemove) = entry
    // Every chip here stands for an active filter, so it is always drawn selected, and a click
    // removes it.
    FilterChip(
        selected = true,
        onClick = onRemove,
        label = {
            Text(
                label,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.SemiBold,
            )
        },
        trailingIcon = {
            Icon(
                Icons.Outlined.Close,
                contentDescription = if (language == AppLanguage.AR) "إزالة$label" else "Remove $label",
                modifier = Modifier.size(14.dp),
                tint = colors.accentTerracotta,
            )
        },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = colors.cardSurface,
            selectedLabelColor = colors.textPrimary,
            selectedTrailingIconColor = colors.accentTerracotta,
        ),
        border = FilterChipDefaults.filterChipBorder(
            enabled = true,
            selected = true,
            borderColor = colors.border,
            selectedBorderColor = colors.accentTerracotta,
        ),
        modifier = Modifier.testTag("active_filter_$label"),
    )
}
