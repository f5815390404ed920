package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.ui.designsystem.DarFilterPill

// Label chip at the given index; tapping it stores the chip text as the label.
@Suppress("FunctionName")
fun LabelItemContent(items: List<String>,
      labelState: MutableState<String>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val label = items[index]
    val selected = labelState.value.equals(other = label,ignoreCase = true)
    val onSelect = remember(labelState,label) {
        {
            // Stores the chip's exact text, but selection ignores case, so a stored "home" still
            // highlights a "Home" chip.
            labelState.value = label
        }
    }
    DarFilterPill(label = label, selected = selected, onClick = onSelect)
}
