package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.model.AppLanguage
import com.example.model.SaudiCity
import com.example.ui.designsystem.DarFilterPill

class CityItemContent(
    private val items: List<SaudiCity>,
    private val language: AppLanguage,
    private val selectedCity: MutableState<SaudiCity>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val city = items[index]
        DarFilterPill(
            label = city.name[language],
            isSelected = selectedCity.value.id == city.id,
            onClick = { selectedCity.value = city },
        )
    }
}
