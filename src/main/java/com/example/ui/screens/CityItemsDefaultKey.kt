/*
 * Ignores the item it receives and always returns null as key.
 */
package com.example.ui.screens

object CityItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
