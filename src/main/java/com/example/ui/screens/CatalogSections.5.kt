package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.RoomCategory
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarImageRatio
import com.example.ui.designsystem.DarMediaFrame
import com.example.ui.designsystem.formatIndexCode
import com.example.ui.designsystem.formatPieceCount
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius

// One category tile for the portal index: a hero image with its index code and piece
// count, then a divider and the title row and subtitle beneath it.
@Composable
private fun CategoryPortalTile(
    colors: DarExtendedColors,
    category: RoomCategory,
    language: AppLanguage,
    pieceCount: Int
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.fillMaxWidth()
    ) {
        // Box draws its children in order, so the image must come first and the badge and count
        // after it to paint on top of it.
        Box(modifier = Modifier.fillMaxWidth()) {
            // The image takes the same label as the title row for its content description.
            DarMediaFrame(
                imageRes = category.heroImageRes,
                contentDescription = category.label[language],
                ratio = DarImageRatio.STUDIO_4_3,
                true,
                modifier = Modifier.fillMaxWidth()
            )
            // At 0.88 alpha the backing stays slightly see-through over the photo while still
            // keeping the sand index code readable.
            Surface(
                shape = RoundedCornerShape(DarRadius.sharp),
                color = DarPalette.deepForest.copy(alpha = 0.88f),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(10.dp)
            ) {
                Text(
                    text = category.indexCode.formatIndexCode(language),
                    style = MaterialTheme.typography.labelSmall,
                    color = DarPalette.sand,
                    modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp)
                )
            }
            // The count is inset by the same 10dp as the badge but sits at the opposite, bottom
            // corner.
            Text(
                text = pieceCount.formatPieceCount(language),
                style = MaterialTheme.typography.labelSmall,
                color = DarPalette.warmIvory,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(10.dp)
            )
        }

        HorizontalDivider(
            thickness = DarBorders.rule,
            color = colors.sandHairline
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the label take only the width left after the icon is measured,
                // so a long label ellipsizes on one line instead of pushing the arrow out of the
                // row.
                Text(
                    text = category.label[language],
                    style = MaterialTheme.typography.titleMedium,
                    color = colors.inkPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                // The arrow is decorative, so screen readers skip it and announce only the label
                // beside it.
                Icon(
                    imageVector = DarIcons.arrowForward,
                    contentDescription = null,
                    tint = colors.accentTerracotta,
                    modifier = Modifier.size(14.dp)
                )
            }
            // The subtitle may wrap to two lines before it is ellipsized.
            Text(
                text = category.subtitle[language],
                style = MaterialTheme.typography.bodySmall,
                color = colors.inkSecondary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
