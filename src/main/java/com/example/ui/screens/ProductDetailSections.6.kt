package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ViewInAr
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.BoundingBoxMeters
import com.example.model.DimensionsCm
import com.example.model.SpatialModelSpec
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.formatCm
import com.example.ui.designsystem.formatDecimal
import com.example.ui.designsystem.formatDimensionsCm
import com.example.ui.designsystem.formatSpatialEnvelopeMeters
import com.example.ui.designsystem.formatWeightKg
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius

/* ═════════════════════════════════════════════════════════════════════════
 * § Product Specifications Card — tile grid + provenance
 * ═════════════════════════════════════════════════════════════════════════ */

@Composable
internal fun ProductSpecificationsCard(
    language: AppLanguage,
    colors: DarExtendedColors,
    bbMeters: BoundingBoxMeters,
    dimensionsCm: DimensionsCm,
    spatialModelSpec: SpatialModelSpec,
    modifier: Modifier = Modifier,
    onProvenanceClick: (() -> Unit)? = null,
) {
    // Tests find this card by the test tag, so renaming the tag breaks those lookups.
    DarCard(modifier = modifier.testTag("product_detail_specs"), accentStart = true) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Card title
            Text(
                text =
                    when (language) {
                        // Only AR gets the Arabic text. Every other language falls through to
                        // English, and the same rule holds for every label in this card.
                        AppLanguage.AR -> "المواصفات الهندسية وبيانات الأبعاد"
                        else -> "TECHNICAL SPECIFICATIONS & SPATIAL DATA"
                    },
                style = MaterialTheme.typography.labelSmall,
                color = colors.inkSecondary,
            )

            // Metrics Grid Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                SpecTile(
                    label =
                        when (language) {
                            AppLanguage.AR -> "الأبعاد الكلية"
                            else -> "Dimensions"
                        },
                    value = formatDimensionsCm(dimensionsCm.width, dimensionsCm.depth, dimensionsCm.height, language),
                    modifier = Modifier.weight(1f),
                )
                // Weight takes priority over seat height for the tile beside Dimensions. With
                // neither value, Dimensions is the only tile in the row and its weight(1f) fills
                // the full width.
                if (dimensionsCm.weightKg != null) {
                    SpecTile(
                        label =
                            when (language) {
                                AppLanguage.AR -> "الوزن الصافي"
                                else -> "Net Weight"
                            },
                        value = formatWeightKg(dimensionsCm.weightKg, language),
                        modifier = Modifier.weight(1f),
                    )
                } else if (dimensionsCm.seatHeight != null) {
                    SpecTile(
                        label =
                            when (language) {
                                AppLanguage.AR -> "ارتفاع الجلوس"
                                else -> "Seat Height"
                            },
                        value = formatCm(dimensionsCm.seatHeight, language),
                        modifier = Modifier.weight(1f),
                    )
                }
            }

            // Metric Floor Envelope Row
            val floorEnvelope =
                formatSpatialEnvelopeMeters(
                    bbMeters.widthMeters,
                    bbMeters.depthMeters,
                    bbMeters.heightMeters,
                    language,
                )
            // The second row appears only when both weight and seat height exist: weight already
            // took the first row, so seat height moves down here beside the envelope. With only
            // one of them, the first row shows it and the envelope gets a full-width tile below.
            if (dimensionsCm.weightKg != null && dimensionsCm.seatHeight != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    SpecTile(
                        label =
                            when (language) {
                                AppLanguage.AR -> "ارتفاع الجلوس"
                                else -> "Seat Height"
                            },
                        value = formatCm(dimensionsCm.seatHeight, language),
                        modifier = Modifier.weight(1f),
                    )
                    SpecTile(
                        label =
                            when (language) {
                                AppLanguage.AR -> "المساحة بالمتر"
                                else -> "Floor Envelope"
                            },
                        value = floorEnvelope,
                        modifier = Modifier.weight(1f),
                    )
                }
            } else {
                // This full-width tile uses a longer label than the paired tile at 134, because
                // here it stands alone.
                SpecTile(
                    label =
                        when (language) {
                            AppLanguage.AR -> "المساحة بالمتر (جاهز للنماذج)"
                            else -> "Spatial Envelope (Meters)"
                        },
                    value = floorEnvelope,
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            // The divider separates the measurement tiles above from the 3D model reference below.
            HorizontalDivider(
                thickness = DarBorders.rule,
                color = colors.sandHairline,
            )

            // 3D Model Provenance
            val formatsString = spatialModelSpec.supportedFormats.joinToString(" · ") { it.name }
            // The row is clickable only when a callback is given. The clip comes before clickable
            // so the ripple follows the rounded corners. The padding comes after clickable, so the
            // vertical padding is part of the touch area.
            val clickModifier =
                if (onProvenanceClick != null) {
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(DarRadius.control))
                        .clickable(onClick = onProvenanceClick)
                        .padding(vertical = 4.dp)
                } else {
                    Modifier.fillMaxWidth()
                }

            Row(
                modifier = clickModifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The icon has a null description because the text beside it carries the meaning
                // for accessibility.
                Icon(
                    imageVector = Icons.Outlined.ViewInAr,
                    contentDescription = null,
                    modifier = Modifier.size(DarIconSpec.sizeInline),
                    tint = colors.forestPrimary,
                )
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    Text(
                        text =
                            when (language) {
                                // Formats are joined with " · ", so entries named A and B show as
                                // "(A · B · <scale>×)". An empty format list contributes an empty
                                // string, so the text inside the parenthesis then starts with the
                                // separator.
                                AppLanguage.AR ->
                                    "مرجع النموذج ثلاثي الأبعاد ($formatsString · ${formatDecimal(spatialModelSpec.orientation.scaleFactor, 1, language)}×)"
                                else ->
                                    "3D Spatial Reference ($formatsString · ${formatDecimal(spatialModelSpec.orientation.scaleFactor, 1, language)}×)"
                            },
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.inkSecondary,
                    )
                    // The asset id can be long, so this text stops at two lines and ends in an
                    // ellipsis.
                    Text(
                        text =
                            "${spatialModelSpec.assetReferenceId} · ${spatialModelSpec.arCompatibility.readinessStatus.label[language]}",
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.inkPrimary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The arrow is drawn only when the row is clickable, so the visual hint always
                // matches the behaviour.
                if (onProvenanceClick != null) {
                    Icon(
                        imageVector = DarIcons.arrowForward,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = colors.forestPrimary,
                    )
                }
            }
        }
    }
}

/**
 * Every tile in this card goes through this wrapper, so a change to tile styling is made in one
 * place.
 */
@Composable
private fun SpecTile(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    MetricCard(
        label = label,
        value = value,
        modifier = modifier,
    )
}
