package com.example.ui.screens

import com.example.model.SavedAddressEntry

/** Maps a list index to the content type of the saved address at that index. */
internal class SavedAddressContentType(
  private val contentType: (SavedAddressEntry) -> Any?,
  private val items: List<SavedAddressEntry>,
) : (Int) -> Any? {
  /**
   * An index outside items throws; the type comes from the entry.
   */
  override fun invoke(i: Int): Any? = contentType(items[i])
}
