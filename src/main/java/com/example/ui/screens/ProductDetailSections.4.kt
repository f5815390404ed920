package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ViewInAr
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.formatSpatialEnvelopeMeters
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darColors

// AR room-preview entry card: a tappable surface with an icon and the room-scale labels.
@Composable
fun ArRoomPreviewEntryCard(
    piece: FurniturePiece,
    language: AppLanguage,
    onOpenArPreview: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.darColors
    val haptics = rememberDarHaptics()
    val spatial = piece.spatialModel
    val bbox = spatial.boundingBoxMeters

    // The click lambda is remembered on haptics and onOpenArPreview, so it is rebuilt only when
    // one of them changes. The minimum interactive size keeps the whole card a valid touch target.
    // The test tag string is a lookup key, so renaming it breaks any test that finds the card by
    // it.
    Surface(
        onClick = remember(haptics, onOpenArPreview) {
            {
                // The haptic tap runs before the callback, so feedback fires even if the callback
                // leaves this screen.
                haptics.tap()
                onOpenArPreview()
            }
        },
        modifier = modifier
            .fillMaxWidth()
            .minimumInteractiveComponentSize()
            .testTag("open_ar_preview_button"),
        shape = RoundedCornerShape(DarRadius.card),
        color = colors.surfaceElevated,
        border = BorderStroke(
            width = DarBorders.hairline,
            color = colors.forestPrimary.copy(alpha = 0.35f),
        ),
        shadowElevation = DarElevation.flat,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Clip and border use the same control shape, so the background and the border share
            // one corner radius.
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(DarRadius.control))
                    .background(colors.sageSoft)
                    .border(
                        DarBorders.rule,
                        colors.sandHairline,
                        RoundedCornerShape(DarRadius.control),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // This icon is decorative with no description. The trailing arrow carries the
                // spoken label.
                Icon(
                    imageVector = Icons.Outlined.ViewInAr,
                    contentDescription = null,
                    modifier = Modifier.size(DarIconSpec.sizeStandard),
                    tint = colors.forestPrimary,
                )
            }
            // Weight 1 gives this column all leftover width, which keeps the arrow pinned at the
            // row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Any language other than AR falls back to the English strings.
                Text(
                    text = if (language == AppLanguage.AR) {
                        "معاينة الأبعاد والواقع المعزز"
                    } else {
                        "ROOM SCALE & AR READINESS"
                    },
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.forestPrimary,
                )
                Text(
                    text = if (language == AppLanguage.AR) {
                        "فحص مقياس ١:١ ودعم ARCore وتوافق الغرفة"
                    } else {
                        "Inspect 1:1 footprint, orientation & device ARCore status"
                    },
                    style = MaterialTheme.typography.titleSmall,
                    color = colors.inkPrimary,
                )
                // Width, depth and height are passed in that order, then joined to the
                // placement-surface label. One line with an ellipsis keeps long localized labels
                // from growing the card.
                Text(
                    text = formatSpatialEnvelopeMeters(
                        bbox.widthMeters,
                        bbox.depthMeters,
                        bbox.heightMeters,
                        language,
                    ) + " · " + spatial.orientation.placementSurface.label.get(language),
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.inkSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Icon(
                imageVector = DarIcons.arrowForward,
                contentDescription = if (language == AppLanguage.AR) {
                    "فتح المعاينة المكانية"
                } else {
                    "Open spatial preview"
                },
                modifier = Modifier.size(DarIconSpec.sizeInline),
                tint = colors.forestPrimary,
            )
        }
    }
}
