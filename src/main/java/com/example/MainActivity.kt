package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.FirebaseBootstrap
import com.example.model.AppLanguage
import com.example.ui.DarViewModel
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarTheme
import com.example.ui.theme.LocalDarAdaptive
import com.example.ui.theme.rememberDarAdaptiveMetrics
import java.util.Locale

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseBootstrap.ensureInitialized(this)
        // This styles the bars before the first frame. The effect below re-applies the style once
        // the evening flag is known.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                scrim = DarPalette.warmIvory.toArgb(),
                darkScrim = DarPalette.deepForest.toArgb(),
            ),
            navigationBarStyle = SystemBarStyle.light(
                scrim = DarPalette.warmIvoryElevated.toArgb(),
                darkScrim = DarPalette.deepForest.toArgb(),
            ),
        )
        setContent {
            val viewModel: DarViewModel = viewModel(factory = DarViewModel.provideFactory(application))
            val state by viewModel.uiState.collectAsStateWithLifecycle()

            // Re-applies the system bar styling whenever the theme switches.
            LaunchedEffect(state.isEveningTheme) {
                // SystemBarStyle.dark keeps bar icons light whatever the system dark mode is,
                // matching the evening palette.
                if (state.isEveningTheme) {
                    enableEdgeToEdge(
                        statusBarStyle = SystemBarStyle.dark(DarPalette.deepForestDark.toArgb()),
                        navigationBarStyle = SystemBarStyle.dark(DarPalette.deepForest.toArgb()),
                    )
                } else {
                    // These values mirror onCreate, so leaving evening mode restores the initial
                    // look.
                    enableEdgeToEdge(
                        statusBarStyle = SystemBarStyle.light(
                            scrim = DarPalette.warmIvory.toArgb(),
                            darkScrim = DarPalette.deepForest.toArgb(),
                        ),
                        navigationBarStyle = SystemBarStyle.light(
                            scrim = DarPalette.warmIvoryElevated.toArgb(),
                            darkScrim = DarPalette.deepForest.toArgb(),
                        ),
                    )
                }
            }

            // Keeps the default locale in step with the selected app language.
            LaunchedEffect(state.language) {
                // Locale.setDefault is process-wide and only affects formatters created
                // afterwards. Because LaunchedEffect runs after composition, the first frame after
                // a language change still uses the previous default.
                Locale.setDefault(
                    if (state.language == AppLanguage.AR) {
                        // The "u-nu-arab" extension asks number formatters for Arabic-Indic digits
                        // rather than Latin ones.
                        Locale.forLanguageTag("ar-SA-u-nu-arab")
                    } else {
                        Locale.forLanguageTag("en-US")
                    }
                )
            }

            BoxWithConstraints(
                modifier = Modifier.fillMaxSize(),
            ) {
                val adaptive = rememberDarAdaptiveMetrics(maxWidth = maxWidth)
                DarTheme(
                    darkTheme = state.isEveningTheme,
                    isArabic = state.language == AppLanguage.AR,
                    isNarrowPhone = adaptive.isNarrowPhone,
                ) {
                    // This is provided inside DarTheme, so DarApp reads the same metrics the theme
                    // used for isNarrowPhone.
                    CompositionLocalProvider(
                        LocalDarAdaptive provides adaptive,
                    ) {
                        DarApp(state = state, viewModel = viewModel)
                    }
                }
            }
        }
    }
}
