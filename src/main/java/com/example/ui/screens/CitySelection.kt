/*
 * Click handler that passes the bound city's id to onSelectCity.
 */
package com.example.ui.screens

import com.example.model.SaudiCity

internal class CitySelection(
  private val onSelectCity: (String) -> Unit,
  private val city: SaudiCity,
) : () -> Unit {
  override fun invoke() {
    onSelectCity(city.id)
  }
}
