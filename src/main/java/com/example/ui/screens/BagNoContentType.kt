/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.example.ui.screens

internal object BagNoContentType {
    operator fun invoke(item: Any?): Any? = null
}
