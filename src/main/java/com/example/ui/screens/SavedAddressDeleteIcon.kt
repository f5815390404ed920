/*
 * Draws the outlined trash icon for deleting a saved address, at inline size and tinted with the
 * terracotta accent. Its accessibility label is Arabic when the language is AR and English for
 * every other language.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.example.model.AppLanguage
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.theme.DarExtendedColors

@Composable
private fun SavedAddressDeleteIcon(lang: AppLanguage, colors: DarExtendedColors) {
    Icon(
        imageVector = Icons.Outlined.DeleteOutline,
        contentDescription = if (lang == AppLanguage.AR) "حذف" else "Delete",
        modifier = Modifier.size(DarIconSpec.SizeInline),
        tint = colors.accentTerracotta,
    )
}
