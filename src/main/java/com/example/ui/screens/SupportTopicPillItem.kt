package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.model.AppLanguage
import com.example.model.SupportTopic
import com.example.ui.designsystem.DarFilterPill

/**
 * Item content for the topic filter pill row in [SupportReturnsScreen]: one pill per topic,
 * selecting that topic when clicked.
 */
internal class SupportTopicPillItem(
    private val items: List<SupportTopic>,
    private val language: AppLanguage,
    private val selectedTopicState: MutableState<SupportTopic>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items.
        val topic = items[index]
        val label = topic.label.get(language)
        // Reading the state here recomposes every pill when the selection changes.
        val selected = topic == selectedTopicState.value
        // Keyed on the topic's ordinal so the click lambda is reused across recompositions and
        // only rebuilt when this slot shows a different topic.
        val onClick = remember(topic.ordinal) { { selectedTopicState.value = topic } }
        DarFilterPill(label, selected, onClick)
    }
}
