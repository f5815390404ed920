package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.RoomCategory
import com.example.ui.designsystem.DarImageRatio
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarMediaFrame
import com.example.ui.designsystem.formatIndexCode
import com.example.ui.designsystem.formatPieceCount
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius

// This file holds part of the catalog sections: the editorial hero block for a
// category, with its media frame, index label, all-spaces button and text lines.
@Composable
internal fun CategoryEditorialHero(
    category: RoomCategory,
    language: AppLanguage,
    onAllSpacesClick: () -> Unit,
    pieceCount: Int,
) {
    // Children draw in order, so the image frame comes first and the top bar and text block paint
    // over it; reordering would hide them behind the image.
    Box(
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The overlays below use light ivory and sand tones, so they depend on this frame's scrim
        // for contrast against the photo.
        DarMediaFrame(
            resources = category.heroImageRes,
            contentDescription = category.label[language],
            ratio = DarImageRatio.EDITORIAL_5_4,
            scrim = true,
            modifier = Modifier.fillMaxWidth(),
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Surface(
                shape = RoundedCornerShape(DarRadius.sharp),
                color = DarPalette.deepForest.copy(alpha = 0.88f),
                border = BorderStroke(
                    width = DarBorders.rule,
                    color = DarPalette.sand.copy(alpha = 0.45f),
                ),
            ) {
                // Arabic uses the localized index code; other languages show the
                // raw code with an uppercased piece count.
                val countLabel =
                    if (language == AppLanguage.AR) {
                        "${formatIndexCode(category.indexCode, language)} · ${formatPieceCount(pieceCount, language)}"
                    } else {
                        "${category.indexCode} · ${
                            formatPieceCount(pieceCount, language).uppercase()
                        }"
                    }
                // Only the piece count is upper-cased, and only outside Arabic, where the script
                // has no case. The index code keeps its given form.
                Text(
                    text = countLabel,
                    modifier = Modifier.padding(
                        horizontal = 10.dp,
                        vertical = 5.dp,
                    ),
                    style = MaterialTheme.typography.labelSmall,
                    color = DarPalette.sand,
                )
            }

            // The minimum interactive size keeps the compact pill a full touch target despite its
            // small padding. The test tag is the handle UI tests use to find this button.
            Surface(
                onClick = onAllSpacesClick,
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .testTag("category_hero_all_spaces_button"),
                shape = RoundedCornerShape(DarRadius.control),
                color = DarPalette.warmIvory.copy(alpha = 0.94f),
            ) {
                Row(
                    modifier = Modifier.padding(
                        horizontal = 12.dp,
                        vertical = 8.dp,
                    ),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The description is null because the text beside it already labels the
                    // button, and a screen reader would otherwise announce both.
                    Icon(
                        imageVector = DarIcons.arrowBack,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = DarPalette.deepForest,
                    )
                    // Every language except Arabic falls back to the English label.
                    Text(
                        text = if (language == AppLanguage.AR) {
                            "جميع الأقسام"
                        } else {
                            "All Spaces"
                        },
                        style = MaterialTheme.typography.labelMedium,
                        color = DarPalette.deepForest,
                    )
                }
            }
        }

        // BottomStart pins the title block to the bottom of the box while the top bar, which has
        // no alignment, stays at the top.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This is a 16 by 1 dp terracotta rule drawn as an accent before the section
                // label.
                Box(
                    modifier = Modifier
                        .width(16.dp)
                        .height(1.dp)
                        .background(DarPalette.terracotta),
                )
                Text(
                    text = if (language == AppLanguage.AR) "القسم" else "SECTION",
                    style = MaterialTheme.typography.labelSmall,
                    color = DarPalette.warmIvory.copy(alpha = 0.92f),
                )
            }
            Text(
                text = category.label[language],
                style = MaterialTheme.typography.headlineLarge,
                color = DarPalette.warmIvory,
            )
            // Two lines with an ellipsis cap this block's height, so a long brief cannot grow
            // upward into the top bar.
            Text(
                text = category.editorialBrief[language],
                style = MaterialTheme.typography.bodySmall,
                color = DarPalette.warmIvory.copy(alpha = 0.9f),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
