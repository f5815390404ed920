/*
 * Renders one project filter pill per list index: its label is the text in the given language, and
 * tapping it stores that text in the shared selected-project state.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.model.AppLanguage
import com.example.model.BilingualText
import com.example.ui.designsystem.DarFilterPill

class ProjectItemContent(
    private val items: List<BilingualText>,
    private val language: AppLanguage,
    private val selectedProject: MutableState<BilingualText>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val projectText = items[index]
        // Highlighting relies on BilingualText equality, not on identity.
        DarFilterPill(
            label = projectText[language],
            selected = selectedProject.value == projectText,
            onClick = { selectedProject.value = projectText },
        )
    }
}
