package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.ui.designsystem.formatCount
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarPalette

// Full-screen gallery of a piece's angles; tapping an image toggles a detail zoom.
@Composable
fun GalleryLightboxDialog(
    piece: FurniturePiece,
    language: AppLanguage,
    onClose: () -> Unit
) {
    val angles = piece.galleryAngles
    val pagerState = rememberPagerState(pageCount = { angles.size })
    // One flag serves every page, so a zoom toggled on one angle stays on after swiping to the
    // next, until tapped again or the dialog leaves composition.
    val zoomed = remember { mutableStateOf(false) }
    val haptics = rememberDarHaptics()

    // Without the platform width the content can fill the whole screen, and it draws behind the
    // system bars, so the header adds status-bar padding itself.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(DarPalette.DeepForestDark)
        ) {
            // Drawn first in the Box so the header and hint sit on top of the images.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                val angle = angles[page]
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable {
                            haptics.tap()
                            zoomed.value = !zoomed.value
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Zoom scales the angle's own factor rather than setting a fixed one, e.g. 1.2
                    // becomes 1.74; copy leaves the angle in the piece unchanged.
                    AngleImageCanvas(
                        angle = angle.copy(
                            zoomScale = if (zoomed.value) angle.zoomScale * 1.45f else angle.zoomScale
                        ),
                        label = angle.angleLabel.get(language),
                        2048,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(4f / 3f)
                    )
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight lets the title take the leftover width and ellipsize, so the close button
                // keeps its size.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        piece.title.get(language),
                        color = DarPalette.WarmIvory,
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // Indexes angles by the current page, so the piece needs at least one gallery
                    // angle.
                    Text(
                        angles[pagerState.currentPage].angleLabel.get(language),
                        color = DarPalette.Sand,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                // Keeps the Material minimum touch target however small the icon is drawn.
                IconButton(
                    onClick = {
                        haptics.tap()
                        onClose()
                    },
                    modifier = Modifier.minimumInteractiveComponentSize()
                ) {
                    Icon(
                        Icons.Outlined.Close,
                        contentDescription = if (language == AppLanguage.AR) "إغلاق" else "Close gallery",
                        tint = DarPalette.WarmIvory
                    )
                }
            }

            // currentPage counts from zero, so the first of 5 angles reads "1 / 5". Only the
            // Arabic text passes the numbers through formatCount.
            Text(
                text = if (language == AppLanguage.AR) {
                    "اضغط على الصورة للتكبير (${formatCount(pagerState.currentPage + 1, language)}/${formatCount(angles.size, language)})"
                } else {
                    "Tap image to toggle detail zoom · ${pagerState.currentPage + 1} / ${angles.size}"
                },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 28.dp),
                color = DarPalette.Sand,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
