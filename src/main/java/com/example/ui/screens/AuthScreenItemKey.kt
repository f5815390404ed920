/*
 * Maps a list index to a key computed from that item.
 */
package com.example.ui.screens

@Suppress("ktlint")
internal class AuthScreenItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
