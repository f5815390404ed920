package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarHaptics
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.DarIcons
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius

/**
 * Only AppLanguage.AR gets Arabic strings. Every other language falls back to English.
 */
@Composable
private fun eveningThemeSection(
    state: DarUiState,
    haptics: DarHaptics,
    onToggle: (Boolean) -> Unit,
    language: AppLanguage,
    colors: DarExtendedColors,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .minimumInteractiveComponentSize()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the labels only the width the switch leaves, so long text wraps instead
        // of pushing the switch out of the row.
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

        // The checked value comes from state, so the switch flips only once the caller updates
        // isEveningTheme through onToggle. The haptic tap fires before that callback.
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

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun materialsSection(
    language: AppLanguage,
    colors: DarExtendedColors,
) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val showcases = listOf(
            DarIcons.showroomArch,
            DarIcons.catalogGrid,
            DarIcons.savedRibbonOutline,
            DarIcons.luxuryBag,
            DarIcons.atelierSquare,
            DarIcons.editorialSearch,
            DarIcons.heartOutline,
        )

        showcases.forEach { ic ->
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(DarRadius.control))
                    .background(colors.surfaceRecessed)
                    .border(DarBorders.rule, colors.sandHairline, RoundedCornerShape(DarRadius.control)),
                contentAlignment = Alignment.Center,
            ) {
                // A null description makes screen readers skip these decorative tiles.
                Icon(
                    imageVector = ic,
                    contentDescription = null,
                    modifier = Modifier.size(DarIconSpec.sizeStandard),
                    tint = colors.forestPrimary,
                )
            }
        }
    }

    // This Text is a sibling of the FlowRow, not inside it, so where it sits depends on the
    // caller's enclosing layout.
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
