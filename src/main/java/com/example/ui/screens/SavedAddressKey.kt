package com.example.ui.screens

import com.example.model.SavedAddressEntry

/** Maps a list index to the key of the saved address at that index. */
internal class SavedAddressKey(
  private val key: (SavedAddressEntry) -> Any,
  private val items: List<SavedAddressEntry>,
) : (Int) -> Any {
  /**
   * An index outside items throws; the key comes from the entry.
   */
  override fun invoke(i: Int): Any = key(items[i])
}
