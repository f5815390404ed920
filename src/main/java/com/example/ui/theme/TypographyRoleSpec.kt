/*
 * Groups bilingual labels naming one type role, its font for each language, and its size.
 */
package com.example.ui.theme

import com.example.model.BilingualText

data class TypographyRoleSpec(
    val roleName: BilingualText,
    val enFontLabel: BilingualText,
    val arFontLabel: BilingualText,
    val sizeSpec: BilingualText,
)
