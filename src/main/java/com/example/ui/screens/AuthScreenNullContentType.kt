/*
 * Gives every item a null content type, one shared type.
 */
package com.example.ui.screens

@Suppress("ktlint")
internal object AuthScreenNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
