package com.example.ui.screens

/** Default content type for city items: none. */
internal object CityDefault : (Any?) -> Any? {
  /**
   * Every item gets the same null content type, whatever the item.
   */
  override fun invoke(item: Any?): Any? = null
}
