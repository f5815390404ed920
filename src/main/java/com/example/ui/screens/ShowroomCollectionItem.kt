/*
 * Renders one curated collection card from its index into items. It uses the same elevated
 * surface, hairline border, card radius and flat elevation as the category shortcut card. A tap
 * plays a haptic tap and then hands the collection to onOpenProduct. ShowroomCollectionCardContent
 * draws the body and is also passed the theme colors.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.CuratedCollection
import com.example.ui.designsystem.DarHaptics
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius

internal class ShowroomCollectionItem(
    private val items: List<CuratedCollection>,
    private val colors: DarExtendedColors,
    private val adaptive: DarAdaptiveMetrics,
    private val haptics: DarHaptics,
    private val onOpenProduct: (CuratedCollection) -> Unit,
    private val lang: AppLanguage,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must fall within the bounds of items.
        val collection = items[index]
        // The haptic tap runs before onOpenProduct inside the same click handler, so the feedback
        // fires on every tap whatever the callback does.
        Surface(
            onClick = {
                haptics.tap()
                onOpenProduct(collection)
            },
            modifier =
                Modifier
                    .width(
                        if (adaptive.isNarrowPhone) {
                            // Cards are 250 dp wide on narrow phones and 268 dp otherwise. The
                            // test tag uses the collection's id, so id 7 gives collection_card_7.
                            250f.dp
                        } else {
                            268f.dp
                        },
                    ).testTag("collection_card_${collection.id}"),
            shape = RoundedCornerShape(DarRadius.card),
            color = colors.surfaceElevated,
            border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
            shadowElevation = DarElevation.Flat,
            content = { ShowroomCollectionCardContent(colors, collection, lang) },
        )
    }
}
