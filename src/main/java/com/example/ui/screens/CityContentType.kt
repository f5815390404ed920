package com.example.ui.screens

import com.example.model.SaudiCity

/** Maps a list index to the content type of the city at that index. */
internal class CityContentType(
  private val contentType: (SaudiCity) -> Any?,
  private val items: List<SaudiCity>,
) : (Int) -> Any? {
  /**
   * An index outside items throws; the type comes from the city.
   */
  override fun invoke(i: Int): Any? = contentType(items[i])
}
