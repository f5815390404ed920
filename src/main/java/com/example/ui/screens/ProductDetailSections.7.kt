package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darColors

/** Bordered two-line spec tile: small label over a semibold value. */
@Composable
private fun SpecTile(label: String, value: String, modifier: Modifier = Modifier) {
    val dar = MaterialTheme.darColors
    // The caller's modifier goes on the Surface, so size or weight set by the parent applies to
    // the whole bordered tile.
    Surface(
        modifier = modifier,
        color = dar.canvas,
        shape = RoundedCornerShape(DarRadius.control),
        border = BorderStroke(DarBorders.rule, dar.sandHairline),
    ) {
        // Padding sits inside the Surface so text stays clear of the rounded border.
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                color = dar.inkSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Both lines are capped at one line with an ellipsis, so a long label or value is cut
            // short instead of wrapping, and every tile keeps the same two-line height.
            Text(
                text = value,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                color = dar.inkPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
