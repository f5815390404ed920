package com.example.ui.screens

import kotlin.jvm.internal.Lambda

class ItemKeyLambda(private val key: (Any?) -> Any?, private val items: List<Any?>) : Lambda<Any?>(1), (Int) -> Any? {
      override fun invoke(index: Int): Any? {
                                                    // Index must be within items, or the list lookup
                                                    // throws IndexOutOfBoundsException.
                                                    return key(items[index])
      }
}
