package com.example.ui.screens

import com.example.model.SaudiCity

/** Maps a list index to the key of the city at that index. */
internal class CityKey(
  private val key: (SaudiCity) -> Any,
  private val items: List<SaudiCity>,
) : (Int) -> Any {
  /**
   * An index outside items throws; the key comes from the city.
   */
  override fun invoke(i: Int): Any = key(items[i])
}
