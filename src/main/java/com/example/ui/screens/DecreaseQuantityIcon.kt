/*
 * Draws the decrease-quantity icon for one bag item at the inline icon size in primary ink, with
 * the glyph chosen by quantity and the accessibility label by app language.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.theme.DarExtendedColors

// At quantity 1 the decrease button shows a delete icon, since decreasing removes the item.
internal class DecreaseQuantityIcon(private val bagItem: BagItem, private val lang: AppLanguage, private val colors: DarExtendedColors) {
      @Composable
      operator fun invoke() {
        // Only a quantity of exactly 1 picks the delete glyph, while 2 or more, and also 0 or
        // below, shows the minus. The label is Arabic only for AR and English for every other
        // language value.
        Icon(
                                                            imageVector = if (bagItem.quantity == 1) Icons.Outlined.DeleteOutline else Icons.Outlined.Remove,
                                                            contentDescription = if (lang == AppLanguage.AR) "تقليل الكمية" else "Decrease quantity",
                                                            modifier = Modifier.size(DarIconSpec.SizeInline),
                                                            tint = colors.inkPrimary
                                                        )
      }

}
