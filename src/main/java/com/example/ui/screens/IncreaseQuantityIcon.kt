/*
 * Draws the plus icon for a bag item's increase button, with an Arabic or English accessibility
 * label and a tint that depends on the current quantity.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.theme.DarExtendedColors

// The icon is dimmed once the quantity reaches 20.
internal class IncreaseQuantityIcon(private val lang: AppLanguage, private val bagItem: BagItem, private val colors: DarExtendedColors) {
      @Composable
      operator fun invoke() {
        // Quantities below 20 use primary ink, and 20 or more switches to secondary ink at 40%
        // alpha, so 19 stays full and 20 dims. The label is Arabic only for AR and English
        // otherwise.
        Icon(
                                                            imageVector = Icons.Outlined.Add,
                                                            contentDescription = if (lang == AppLanguage.AR) "زيادة الكمية" else "Increase quantity",
                                                            modifier = Modifier.size(DarIconSpec.SizeInline),
                                                            tint = if (bagItem.quantity < 20) colors.inkPrimary else colors.inkSecondary.copy(alpha = 0.4f)
                                                        )
      }

}
