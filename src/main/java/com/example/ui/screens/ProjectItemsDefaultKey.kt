/*
 * Ignores its argument and returns null for every project item.
 */
package com.example.ui.screens

object ProjectItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
