/*
 * Four width classes, declared in order from narrowest to widest.
 */
package com.example.ui.theme

enum class DarWidthClass { COMPACT_NARROW, COMPACT_STANDARD, MEDIUM_TABLET, EXPANDED_TABLET }
