package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.ui.designsystem.DarDimensionsDiagram
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darColors

// Dimensions diagram followed by a bordered card with the product's specifications.
@Composable
fun ProductSpecificationsCard(
    piece: FurniturePiece,
    language: AppLanguage,
    onShowAugmentedReality: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val colors = MaterialTheme.darColors
    val dimCm = piece.dimensions
    val bounds = piece.spatialModel.boundingBoxMeters
    val spatial = piece.spatialModel

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The diagram sits outside the card's border, 12dp above it.
        DarDimensionsDiagram(
            dimensions = dimCm,
            language = language
        )

        // The caller's modifier sizes only the outer Column, so this card starts from a fresh
        // Modifier. The test tag lets UI tests find the card.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("product_specs_card"),
            shape = RoundedCornerShape(DarRadius.card),
            color = colors.surfaceElevated,
            shadowElevation = DarElevation.flat,
            border = BorderStroke(DarBorders.hairline, colors.sandHairline)
        ) {
            // Sizes reach the content in two units: bounds come from the spatial model in meters,
            // while dimCm is in centimeters.
            productSpecificationsCardContent(
                language,
                colors,
                bounds,
                dimCm,
                spatial,
                onShowAugmentedReality
            )
        }
    }
}
