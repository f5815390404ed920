/*
 * Draws the saved-ribbon "remove" icon through a composable invoke, taking its accessibility label
 * from the app language and its tint from the extended theme colours, both fixed when the object
 * is constructed.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.model.AppLanguage
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.DarIcons
import com.example.ui.theme.DarExtendedColors

/** Saved-ribbon "remove from saved" icon. */
internal class SavedRemoveIcon(
    private val lang: AppLanguage,
    private val colors: DarExtendedColors,
) {
    /**
     * Filled ribbon glyph tinted with the accent colour, at inline icon size.
     */
    @Composable
    operator fun invoke() {
        // Only AppLanguage.AR gets the Arabic label; every other language falls back to the
        // English text.
        Icon(
            imageVector = DarIcons.SavedRibbonFilled,
            contentDescription = if (lang == AppLanguage.AR) "إزالة من المحفوظة" else "Remove saved item",
            modifier = Modifier.size(DarIconSpec.SizeInline),
            tint = colors.accentTerracotta,
        )
    }
}
