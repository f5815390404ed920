/*
 * Shows the AR preview for one piece and finish, looked up by id in the catalog list that is
 * passed in. It runs DarArInspector in a LaunchedEffect and holds the result in a report state.
 * The readiness section shows a waiting line until that result arrives. The screen also keeps the
 * index of the chosen room preset and shows the piece's footprint next to that preset's label. If
 * the piece id is not found, only the header is drawn.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ar.ArInspectionReport
import com.example.ar.DarArInspector
import com.example.domain.CatalogQueryEngine
import com.example.model.AppLanguage
import com.example.model.BilingualText
import com.example.model.FurniturePiece
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarOutlinedButton
import com.example.ui.designsystem.formatDecimal
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

/**
 * AR preview of a piece in the chosen finish: the readiness report (ARCore, bundled model, Scene
 * Viewer) with its fallback reason, the piece's footprint against room-size presets, and a way to
 * contact the furnishing team about it.
 */
@Composable
fun ArRoomPreviewScreen(
    pieceId: String,
    finishId: String,
    allPieces: List<FurniturePiece>,
    language: AppLanguage,
    onBackClick: () -> Unit,
    onContactFurnishingTeam: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.darColors
    val metrics = MaterialTheme.darAdaptive
    // The Android context is captured here for DarArInspector.inspect, which runs inside the
    // effect below.
    val context = LocalContext.current
    val ar = language == AppLanguage.AR
    // findPiece can return null. Every later section checks for this, and only the header is drawn
    // when the piece is missing.
    val piece = CatalogQueryEngine.findPiece(pieceId, allPieces)
    // Keyed on both ids, so switching piece or finish resets the report to null and the waiting
    // text shows again.
    var report by remember(pieceId, finishId) { mutableStateOf<ArInspectionReport?>(null) }
    // The preset index is not keyed, so it keeps its value when the piece changes. It starts at 0,
    // the majlis preset.
    var selectedPreset by remember { mutableIntStateOf(0) }
    // The presets list is built once and never changes, so the selected index always stays within
    // its three entries. Each entry has a width and depth in metres, with labels written for each
    // language.
    val presets = remember {
        listOf(
            RoomReferencePreset("majlis", BilingualText("Majlis 5 × 4 m", "مجلس ٥ × ٤ م"), 5f, 4f),
            RoomReferencePreset("living", BilingualText("Living room 4 × 3.5 m", "معيشة ٤ × ٣٫٥ م"), 4f, 3.5f),
            RoomReferencePreset("bedroom", BilingualText("Bedroom 3.5 × 3 m", "نوم ٣٫٥ × ٣ م"), 3.5f, 3f),
        )
    }

    // The effect exists only while the piece is found, and findFinish is used as non-null.
    if (piece != null) {
        val finish = CatalogQueryEngine.findFinish(piece, finishId)
        // The inspection runs again when the piece, the finish or the language changes, and the
        // previous run is cancelled. A language change does not clear report, so the old report
        // stays on screen until the new one replaces it.
        LaunchedEffect(piece.id, finish.id, language) {
            report = DarArInspector.inspect(context, piece, finish, language)
        }
    }

    LazyColumn(
        modifier = modifier.fillMaxSize().background(colors.canvas).testTag("ar_preview_screen"),
        contentPadding = PaddingValues(horizontal = metrics.screenHorizontalPadding, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item(key = "ar_header") {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBackClick, modifier = Modifier.testTag("ar_back")) {
                    Icon(DarIcons.ArrowBack, contentDescription = if (ar) "رجوع" else "Back", tint = colors.inkPrimary)
                }
                Column {
                    Text(if (ar) "المعاينة بالواقع المعزز" else "AR room preview", style = MaterialTheme.typography.titleLarge, color = colors.inkPrimary)
                    if (piece != null) {
                        // The finish is looked up again here with the same finishId, so the
                        // subtitle matches the finish that was inspected.
                        Text(
                            "${piece.title[language]} · ${CatalogQueryEngine.findFinish(piece, finishId).name[language]}",
                            style = MaterialTheme.typography.bodySmall,
                            color = colors.inkSecondary,
                        )
                    }
                }
            }
        }
        // Returning from the LazyColumn builder after the header adds no more items. Below this
        // line, piece is smart-cast to non-null inside the item lambdas.
        if (piece == null) return@LazyColumn
        item(key = "ar_report") {
            // A local copy of the delegated state, so the null check smart-casts it for the reads
            // below.
            val r = report
            Column(Modifier.fillMaxWidth().testTag("ar_report"), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                if (r == null) {
                    Text(if (ar) "جارٍ فحص الجاهزية…" else "Checking readiness…", color = colors.inkSecondary)
                } else {
                    Text("ARCore · ${r.arCoreState.label[language]}", style = MaterialTheme.typography.bodyMedium, color = colors.inkPrimary)
                    Text(r.arCoreState.detail[language], style = MaterialTheme.typography.bodySmall, color = colors.inkSecondary)
                    Text(r.assetState.label[language], style = MaterialTheme.typography.bodyMedium, color = colors.inkPrimary)
                    Text(
                        if (r.sceneViewerResolved) {
                            if (ar) "عارض المشاهد متاح" else "Scene Viewer available"
                        } else {
                            if (ar) "عارض المشاهد غير متاح" else "Scene Viewer unavailable"
                        },
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.inkPrimary,
                    )
                    // The fallback title and explanation show only when the report gives a reason.
                    r.fallbackReason?.let { reason ->
                        Text(reason.title[language], style = MaterialTheme.typography.titleSmall, color = colors.accentTerracotta, modifier = Modifier.testTag("ar_fallback_reason"))
                        Text(reason.explanation[language], style = MaterialTheme.typography.bodySmall, color = colors.inkSecondary)
                    }
                }
            }
        }
        item(key = "ar_presets") {
            val box = piece.spatialModel.boundingBoxMeters
            val preset = presets[selectedPreset]
            // The pill content gets the presets, the language, the selected index and a callback.
            // When a pill is chosen, the callback stores its index in selectedPreset.
            val pill = ArchitecturalItemContent(presets, language, selectedPreset) { selectedPreset = it }
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The key lambda casts each entry back to RoomReferencePreset for its id. The
                    // three ids are distinct, which the LazyRow requires.
                    items(
                        presets.size,
                        key = ArchitecturalItemsKey({ _, item -> (item as RoomReferencePreset).id }, presets),
                        contentType = ArchitecturalItemsDefaultContentType(presets),
                    ) { pill.invoke(this, it) }
                }
                // The piece and the preset are shown side by side, and no fit is computed. With
                // width 2.4 and depth 0.95, the text reads "2.40 × 0.95 m · Majlis 5 × 4 m". In
                // Arabic the digits become "٢.٤٠" while the "m" stays Latin.
                Text(
                    (if (ar) "مساحة القطعة " else "Piece footprint ") +
                        "${formatDecimal(box.widthMeters.toDouble(), 2, language)} × ${formatDecimal(box.depthMeters.toDouble(), 2, language)} m · " +
                        preset.label[language],
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.inkSecondary,
                    modifier = Modifier.testTag("ar_footprint"),
                )
            }
        }
        // The furnishing team is contacted with the piece's sku, not with its id.
        item(key = "ar_contact") {
            DarOutlinedButton(
                text = if (ar) "تواصل مع فريق التأثيث" else "Contact the furnishing team",
                onClick = { onContactFurnishingTeam(piece.sku) },
                testTag = "ar_contact_team",
            )
        }
    }
}
