package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.example.model.BilingualText
import com.example.model.SaudiCity
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darColors

// Section card: a label chip next to a heading title, a divider, then the content.
@Composable
private fun SystemSectionCard(
    label: String,
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The theme colors are read once here and shared by the surface, border, title and divider.
    val colors = MaterialTheme.darColors
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(DarRadius.card),
        // Elevated surface: the card is lifted by elevation + hairline,
        // never a tonal wash.
        color = colors.surfaceElevated,
        shadowElevation = DarElevation.flat,
        border = BorderStroke(DarBorders.hairline, colors.sandHairline),
    ) {
        // Every top-level node that content() emits joins this Column, so each one gets the 14dp
        // gap and stacks vertically.
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The chip takes fixed DeepForest and Sand palette colors rather than theme
                // colors, so it looks the same whichever palette darColors returns.
                Surface(
                    shape = RoundedCornerShape(DarRadius.sharp),
                    color = DarPalette.DeepForest,
                ) {
                    Text(
                        text = label,
                        modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
                        style = MaterialTheme.typography.labelSmall,
                        color = DarPalette.Sand,
                    )
                }
                // The heading semantics let screen readers jump between section titles; the label
                // chip beside it carries no such role.
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    color = colors.inkPrimary,
                    modifier = Modifier.semantics { heading() },
                )
            }
            HorizontalDivider(
                thickness = DarBorders.rule,
                color = colors.sandHairline,
            )
            content()
        }
    }
}

/**
 * Writing state.value recomposes every composable that reads this state.
 */
private fun setSecondStringState(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setCityState(state: MutableState<SaudiCity>, city: SaudiCity) {
    state.value = city
}

internal fun setBilingualTextState(
    state: MutableState<BilingualText>,
    text: BilingualText,
) {
    state.value = text
}

private fun setFirstStringState(state: MutableState<String>, value: String) {
    state.value = value
}
