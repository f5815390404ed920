package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.RoomCategory
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.Spacing
import com.example.ui.theme.darColors

@Composable
fun CategoryEditorialHero(
    category: RoomCategory,
    index: Int,
    language: AppLanguage,
    onBackToAllSpaces: () -> Unit,
    modifier: Modifier = Modifier
) {
    val darColors = MaterialTheme.darColors
    // Tag is built from category.name, so it changes whenever that name does.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .testTag("category_hero_" + category.name),
        shape = RoundedCornerShape(DarRadius.feature),
        color = DarPalette.deepForest,
        shadowElevation = DarElevation.flat,
        border = BorderStroke(DarBorders.hairline, darColors.sandHairline)
    ) {
        // Gradient is clipped to the Surface's rounded shape, and its first stop matches the
        // Surface color.
        Box(
            modifier = Modifier.background(
                Brush.verticalGradient(
                    listOf(
                        DarPalette.deepForest,
                        DarPalette.sageInk
                    )
                )
            )
        ) {
            BoxWithConstraints {
                // Breakpoint uses the width this hero actually receives, not the screen width, so
                // a narrow pane also gets the compact layout; exactly 640.dp counts as wide.
                val compact = maxWidth < 640.dp
                // Fixed height, so content never resizes the hero; the compact layout is 20.dp
                // taller.
                Row(
                    modifier = Modifier.height(if (compact) 440.dp else 420.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weights share the row left after the 1.dp spacer: compact 0.8 against 1
                    // gives the visual about 44%, wide 0.58 against 0.82 about 41%.
                    CategoryEditorialVisual(
                        category = category,
                        index = index,
                        language = language,
                        compact = compact,
                        modifier = Modifier
                            .weight(if (compact) 0.8f else 0.58f)
                            .fillMaxSize()
                            .padding(if (compact) Spacing.lg else Spacing.xl)
                    )
                    // Unfilled 1.dp gap, so the gradient shows between the two columns.
                    Spacer(
                        modifier = Modifier
                            .width(1.dp)
                            .fillMaxHeight()
                    )
                    CategoryEditorialCopy(
                        category = category,
                        index = index,
                        language = language,
                        compact = compact,
                        onBackToAllSpaces = onBackToAllSpaces,
                        modifier = Modifier.weight(if (compact) 1f else 0.82f)
                    )
                }
            }
        }
    }
}
