/*
 * Builds the content of an inline edit icon, tinted with the primary ink colour and with an Arabic
 * or English description.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.model.AppLanguage
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.theme.DarExtendedColors

/**
 * Any language other than AR gets the English description, and lang and colors are fixed when the
 * lambda is built.
 */
@Suppress("FunctionName")
internal fun EditIconContent(lang: AppLanguage,
      colors: DarExtendedColors): @Composable () -> Unit = {
    Icon(imageVector = Icons.Outlined.Edit,
            contentDescription = if (lang == AppLanguage.AR) "تعديل" else "Edit",
            modifier = Modifier.size(DarIconSpec.SizeInline),
            tint = colors.inkPrimary)
}
