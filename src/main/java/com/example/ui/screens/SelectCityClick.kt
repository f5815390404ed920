/*
 * Click handler that passes the chosen city's id to the city-selection callback.
 */
package com.example.ui.screens

import com.example.model.SaudiCity

internal class SelectCityClick(private val onSelectCity: (String) -> Unit, private val city: SaudiCity) : () -> Unit {
      override fun invoke() {
                                                onSelectCity(city.id)
      }
}
