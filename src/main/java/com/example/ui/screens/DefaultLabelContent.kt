package com.example.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import com.example.model.AppLanguage
import com.example.ui.theme.DarPalette

// Badge text marking the default address.
@Suppress("FunctionName")
internal fun DefaultLabelContent(lang: AppLanguage): @Composable () -> Unit = {
    Text(text = if (lang == AppLanguage.AR) "افتراضي" else "DEFAULT",
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
            color = DarPalette.warmIvory,
            style = MaterialTheme.typography.labelSmall)
}
