/*
 * Holds a bilingual title and detail text for one brand promise.
 */
package com.example.ui.screens

import com.example.model.BilingualText

internal data class BrandPromise(val title: BilingualText, val detail: BilingualText)
