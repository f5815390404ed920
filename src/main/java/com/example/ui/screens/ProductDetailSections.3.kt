package com.example.ui.screens

import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.model.ProductGalleryAngle
import com.example.ui.designsystem.rememberDarHaptics
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * Shows the gallery angles in a pager inside a dialog, starting at the clamped index; dismissing
 * the dialog only calls onDismiss.
 */
@Composable
private fun GalleryLightboxDialog(
    piece: FurniturePiece,
    angles: List<ProductGalleryAngle>,
    initialIndex: Int,
    language: AppLanguage,
    onDismiss: () -> Unit
) {
    val haptics = rememberDarHaptics()
    // Clamp the requested start page into the valid range (0 when the list is empty)
    val startPage = initialIndex.coerceIn(0, (angles.size - 1).coerceAtLeast(0))
    // The page count is read through a lambda, so the pager follows changes in angles.size; an
    // empty list gives zero pages.
    val pagerState = rememberPagerState(initialPage = startPage, pageCount = { angles.size })
    // Remembered so the flag keeps its value across recompositions; it starts false.
    val flagState = remember { mutableStateOf(false) }
    // Turning off the platform default width lets the content size itself instead of using the
    // platform's dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        GalleryLightboxContent(pagerState, language, angles, haptics, flagState, onDismiss, piece)
    }
}

private fun isFlagSet(flagState: MutableState<Boolean>): Boolean = flagState.value

private fun setFlag(flagState: MutableState<Boolean>, value: Boolean) {
    flagState.value = value
}
