package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.AssignmentReturn
import androidx.compose.material.icons.outlined.LocalShipping
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.AvailabilityStatus
import com.example.model.FurniturePiece
import com.example.model.SaudiCity
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.formatDaysDuration
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darColors

// Delivery and returns assurance for a piece, laid out as two bordered cards.
@Composable
fun DeliveryAndReturnAssurance(
    piece: FurniturePiece,
    selectedCity: SaudiCity,
    language: AppLanguage,
    modifier: Modifier = Modifier
) {
    val colors = MaterialTheme.darColors

    // The two cards carry test tags, so renaming a tag breaks any test that finds a card by that
    // tag.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Delivery Card
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("product_delivery_card"),
            shape = RoundedCornerShape(DarRadius.card),
            color = colors.surfaceElevated,
            border = BorderStroke(DarBorders.hairline, colors.sandHairline),
            shadowElevation = DarElevation.flat
        ) {
            // Top alignment keeps the icon level with the first text line when the texts wrap.
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The icon is decorative. A null description lets screen readers skip it and read
                // the text beside it.
                Icon(
                    imageVector = Icons.Outlined.LocalShipping,
                    contentDescription = null,
                    modifier = Modifier.size(DarIconSpec.sizeStandard),
                    tint = colors.accentTerracotta
                )
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Every bilingual string tests only for AR. Any other AppLanguage value gets
                    // the English text.
                    Text(
                        text = if (language == AppLanguage.AR) "التوصيل والتركيب الفاخر" else "SAUDI WHITE-GLOVE DELIVERY",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.accentTerracotta
                    )
                    // Both the city name and the delivery window come from the selected city's
                    // paired Arabic and English fields, so the line changes whenever the chosen
                    // city changes.
                    Text(
                        text = if (language == AppLanguage.AR) "إلى ${selectedCity.name.ar}: ${selectedCity.deliveryWindow.ar}" else "To ${selectedCity.name.en}: ${selectedCity.deliveryWindow.en}",
                        style = MaterialTheme.typography.titleSmall,
                        color = colors.inkPrimary
                    )
                    // The SAR 10,000 threshold is written separately in each language. A change to
                    // it must be made in both strings.
                    Text(
                        text = if (language == AppLanguage.AR) {
                            "مدة التجهيز المتوقعة: ${formatDaysDuration(piece.leadTimeDays, language)} · توصيل مجاني للطلبات فوق ١٠,٠٠٠ ر.س، مع إدخال القطع وتركيبها وتغليف المواد."
                        } else {
                            "Estimated dispatch in ${formatDaysDuration(piece.leadTimeDays, language)} · Complimentary white-glove placement & packaging removal on orders above SAR 10,000."
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.inkSecondary
                    )
                }
            }
        }

        // Returns Card
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("product_returns_card"),
            shape = RoundedCornerShape(DarRadius.card),
            color = colors.surfaceElevated,
            border = BorderStroke(DarBorders.hairline, colors.sandHairline),
            shadowElevation = DarElevation.flat
        ) {
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The auto-mirrored icon flips in right-to-left layouts, so it points the right
                // way in Arabic.
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.AssignmentReturn,
                    contentDescription = null,
                    modifier = Modifier.size(DarIconSpec.sizeStandard),
                    tint = colors.forestPrimary
                )
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = if (language == AppLanguage.AR) "سياسة الاسترجاع والاستبدال" else "RETURNS & ATELIER ASSURANCE",
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.inkSecondary
                    )
                    Text(
                        text = if (piece.availability == AvailabilityStatus.MADE_TO_ORDER) {
                            if (language == AppLanguage.AR) "ضمان فحص فوري لمدة ٤٨ ساعة للقطع المفصّلة" else "48-hour on-delivery inspection guarantee"
                        } else {
                            if (language == AppLanguage.AR) "استرجاع مرن خلال ١٤ يوماً مع استلام من المنزل" else "14-day complimentary return & pickup"
                        },
                        style = MaterialTheme.typography.titleSmall,
                        color = colors.inkPrimary
                    )
                    // The warranty text is the same for every availability status. The pickup
                    // cities are named only in the English string.
                    Text(
                        text = if (language == AppLanguage.AR) {
                            "تشمل كل قطعة ضمان دار الهيكلي لمدة ٥ سنوات ضد عيوب الخشب والتنجيد والحجر، مع تنسيق مجاني للاستلام عند الإرجاع."
                        } else {
                            "Includes Dar's 5-year structural warranty across joinery, stone, and upholstery, with scheduled home pickup across Riyadh, Jeddah & Khobar."
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.inkSecondary
                    )
                }
            }
        }
    }
}
