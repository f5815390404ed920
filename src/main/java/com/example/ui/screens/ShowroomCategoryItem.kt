/*
 * Renders one category shortcut card of a horizontal showroom list from its index into the shared
 * items list. The class holds the list, theme colors, adaptive metrics, haptics, language and
 * selection callback, so invoke needs only an index. Tapping the card plays a haptic tap and then
 * passes the shortcut to onSelectRoomAndBrowse. ShowroomCategoryCardContent draws the card body
 * for the current language.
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
import com.example.ui.designsystem.DarHaptics
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius

internal class ShowroomCategoryItem(
    private val items: List<CategoryShortcut>,
    private val colors: DarExtendedColors,
    private val adaptive: DarAdaptiveMetrics,
    private val haptics: DarHaptics,
    private val onSelectRoomAndBrowse: (CategoryShortcut) -> Unit,
    private val lang: AppLanguage,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must fall within the bounds of items, and the shortcut is looked up again on
        // each composition of this item.
        val shortcut = items[index]
        Surface(
            onClick = {
                haptics.tap()
                onSelectRoomAndBrowse(shortcut)
            },
            modifier =
                Modifier
                    .width(
                        if (adaptive.isNarrowPhone) {
                            // Narrow phones get 138 dp cards and all others get 152 dp. The test
                            // tag includes the category's name, so a category named SOFA yields
                            // category_shortcut_SOFA.
                            138f.dp
                        } else {
                            152f.dp
                        },
                    ).testTag("category_shortcut_${shortcut.category.name}"),
            shape = RoundedCornerShape(DarRadius.card),
            color = colors.surfaceElevated,
            border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
            shadowElevation = DarElevation.Flat,
            content = { ShowroomCategoryCardContent(shortcut, lang) },
        )
    }
}
