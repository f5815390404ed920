package com.example.ui.screens

/** Default content type for saved address items: none. */
internal object SavedAddressDefault : (Any?) -> Any? {
  /**
   * Every item gets the same null content type, whatever the item.
   */
  override fun invoke(item: Any?): Any? = null
}
