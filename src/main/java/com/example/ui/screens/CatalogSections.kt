/*
 * Renders the catalog's category and filter surfaces in Compose: an editorial hero for one
 * category, a scrolling strip and a grid of category tiles, a wrapper around the search studio
 * content, and a bar of active-filter chips. The strip and the grid both take every RoomCategory
 * except ALL, count each category's pieces with CatalogQueryEngine.piecesInCategory, and draw the
 * same CategoryPortalTile inside a clickable Surface that plays a haptic tap before calling
 * onSelectCategory. Text follows the given language, either by indexing bilingual labels or by
 * AR-versus-other branches. ActiveFilterSummaryBar turns a CatalogFilterState into label and
 * callback pairs, one chip each, followed by a reset button.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.RoomCategory
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.DarSpacing
import com.example.ui.theme.darColors
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.ui.text.style.TextOverflow
import com.example.ui.designsystem.DarImageRatio
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarMediaFrame
import com.example.ui.designsystem.formatIndexCode
import com.example.ui.designsystem.formatPieceCount
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import com.example.model.FurniturePiece
import com.example.ui.designsystem.DarSectionHeader
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.darAdaptive
import androidx.compose.runtime.remember
import com.example.domain.CatalogQueryEngine
import androidx.compose.material3.HorizontalDivider
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.designsystem.DarHaptics
import com.example.model.BilingualText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.model.CatalogFilterState
import com.example.model.DimensionScale
import com.example.model.MaterialFinish
import com.example.model.MaterialType
import com.example.model.PaletteColorFamily
import com.example.ui.designsystem.formatSar

// This file holds part of the catalog sections: the editorial hero block for a
// category, with its media frame, index label, all-spaces button and text lines.
@Composable
internal fun CategoryEditorialHero(
    category: RoomCategory,
    language: AppLanguage,
    onAllSpacesClick: () -> Unit,
    pieceCount: Int,
    modifier: Modifier = Modifier,
) {
    // Box children are drawn in order, so the media frame comes first and the badge row and text
    // column overlay it; the Box takes its height from the frame.
    Box(
        modifier = modifier.fillMaxWidth(),
    ) {
        // The 5:4 ratio sets the image height from the full width, and the frame is asked to draw
        // its scrim beneath the ivory text overlaid below.
        DarMediaFrame(
            imageRes = category.heroImageRes,
            contentDescription = category.label[language],
            ratio = DarImageRatio.EDITORIAL_5_4,
            scrim = true,
            modifier = Modifier.fillMaxWidth(),
        )

        // With the Box's default top-start alignment this row sits across the top of the image;
        // SpaceBetween pushes the count badge to the start edge and the all-spaces button to the
        // end edge, which swap sides in a right-to-left layout.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A plain Surface without onClick, so the count badge is only a label and takes no
            // touches.
            Surface(
                shape = RoundedCornerShape(DarRadius.sharp),
                color = DarPalette.deepForest.copy(alpha = 0.88f),
                border = BorderStroke(
                    width = DarBorders.Rule,
                    color = DarPalette.sand.copy(alpha = 0.45f),
                ),
            ) {
                // Arabic uses the localized index code; other languages show the
                // raw code with an uppercased piece count.
                val countLabel =
                    if (language == AppLanguage.AR) {
                        "${formatIndexCode(category.indexCode, language)} · ${formatPieceCount(pieceCount, language)}"
                    } else {
                        "${category.indexCode} · ${
                            formatPieceCount(pieceCount, language).uppercase()
                        }"
                    }
                // For a non-Arabic language and pieceCount 12, the text is the category's raw
                // indexCode, a middle dot, then formatPieceCount(12, language) in upper case.
                Text(
                    text = countLabel,
                    modifier = Modifier.padding(
                        horizontal = 10.dp,
                        vertical = 5.dp,
                    ),
                    style = MaterialTheme.typography.labelSmall,
                    color = DarPalette.sand,
                )
            }

            // Passing onClick turns the whole pill into the button;
            // minimumInteractiveComponentSize enlarges the touch area to the Material minimum even
            // though the visible pill is smaller, and the test tag lets UI tests find it.
            Surface(
                onClick = onAllSpacesClick,
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .testTag("category_hero_all_spaces_button"),
                shape = RoundedCornerShape(DarRadius.control),
                color = DarPalette.warmIvory.copy(alpha = 0.94f),
            ) {
                Row(
                    modifier = Modifier.padding(
                        horizontal = 12.dp,
                        vertical = 8.dp,
                    ),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The null contentDescription leaves the spoken label to the text beside the
                    // icon.
                    Icon(
                        imageVector = DarIcons.ArrowBack,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = DarPalette.deepForest,
                    )
                    // Only AR gets the Arabic label; every other language falls through to the
                    // English text.
                    Text(
                        text = if (language == AppLanguage.AR) {
                            "جميع الأقسام"
                        } else {
                            "All Spaces"
                        },
                        style = MaterialTheme.typography.labelMedium,
                        color = DarPalette.deepForest,
                    )
                }
            }
        }

        // Aligned to the bottom start of the Box, so the eyebrow, title and brief sit over the
        // lower part of the image, inset by 18 dp.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 16 by 1 dp terracotta rule drawn before the eyebrow text.
                Box(
                    modifier = Modifier
                        .width(16.dp)
                        .height(1.dp)
                        .background(DarPalette.terracotta),
                )
                Text(
                    text = if (language == AppLanguage.AR) "القسم" else "SECTION",
                    style = MaterialTheme.typography.labelSmall,
                    color = DarPalette.warmIvory.copy(alpha = 0.92f),
                )
            }
            Text(
                text = category.label[language],
                style = MaterialTheme.typography.headlineLarge,
                color = DarPalette.warmIvory,
            )
            // Capped at two lines with an ellipsis so a long brief cannot push the column past the
            // top of the image.
            Text(
                text = category.editorialBrief[language],
                style = MaterialTheme.typography.bodySmall,
                color = DarPalette.warmIvory.copy(alpha = 0.9f),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

@Suppress("LongParameterList", "ComplexCondition", "CyclomaticComplexMethod", "LongMethod")
// A section header above a horizontally scrolling row of room-category tiles
// (every category except ALL).
@Composable
fun CategoryQuickStrip(
    language: AppLanguage,
    allPieces: List<FurniturePiece>,
    onSelectCategory: (RoomCategory) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Theme values and the haptics handle are read once here and passed into every tile, so each
    // item receives the same instances.
    val colors = MaterialTheme.darColors
    val adaptive = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    // Used both for the header inset and the LazyRow content padding, so the first tile lines up
    // with the header text.
    val horizontalPadding = adaptive.screenHorizontalPadding
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        DarSectionHeader(
            eyebrow = if (language == AppLanguage.AR) "٨ أقسام معمارية" else "8 ARCHITECTURAL SPACES",
            title = if (language == AppLanguage.AR) "تصفح حسب الغرفة والقسم" else "Curated Spaces & Objects",
            modifier = Modifier.padding(horizontal = horizontalPadding),
        )
        // contentPadding, unlike a padding modifier, lets tiles scroll right to the screen edge
        // while the first and last tiles still rest inset by the same amount.
        LazyRow(
            contentPadding = PaddingValues(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // ALL is left out, so the strip shows one tile per remaining enum entry in declaration
            // order.
            val categories = RoomCategory.entries.filter { it != RoomCategory.ALL }
            // Keying on the enum name keeps each item's state attached to its category across
            // recompositions, and a single contentType lets the LazyRow reuse tile compositions
            // for each other.
            items(
                items = categories,
                key = { it.name },
                contentType = { "category_quick_tile" },
            ) { category ->
                CategoryQuickStripItem(
                    category = category,
                    allPieces = allPieces,
                    colors = colors,
                    adaptive = adaptive,
                    haptics = haptics,
                    onSelectCategory = onSelectCategory,
                    language = language,
                )
            }
        }
    }
}

/** One tile of the quick strip: the portal tile of the category, tappable. */
@Composable
private fun CategoryQuickStripItem(
    category: RoomCategory,
    allPieces: List<FurniturePiece>,
    colors: DarExtendedColors,
    adaptive: DarAdaptiveMetrics,
    haptics: DarHaptics,
    onSelectCategory: (RoomCategory) -> Unit,
    language: AppLanguage,
) {
    // Recounted only when allPieces or category no longer equals its previous value; with 40
    // pieces of which 6 are in this category, the tile shows a count of 6.
    val pieceCount = remember(allPieces, category) { CatalogQueryEngine.piecesInCategory(allPieces, category).size }
    // The haptic tap fires before onSelectCategory, so the feedback still plays if the callback
    // navigates away.
    Surface(
        onClick = {
            haptics.tap()
            onSelectCategory(category)
        },
        modifier = Modifier
            .width(if (adaptive.isNarrowPhone) 168.dp else 196.dp)
            .testTag("category_quick_tile_${category.name}"),
        shape = RoundedCornerShape(DarRadius.card),
        color = colors.surfaceElevated,
        border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
        shadowElevation = DarElevation.Flat,
    ) {
        // The Surface supplies shape, border, elevation and the click; the tile draws only the
        // content.
        CategoryPortalTile(colors, category, language, pieceCount)
    }
}

/**
 * Lays out the non-ALL categories as a grid with columns equal-width cards per row, built from
 * Rows inside a Column rather than a lazy grid, so every card is composed at once. columns must be
 * positive, because Kotlin's chunked throws IllegalArgumentException for a size of zero or less.
 */
@Composable
fun CategoryPortalIndex(
    language: AppLanguage,
    columns: Int,
    allPieces: List<FurniturePiece>,
    onSelectCategory: (RoomCategory) -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = MaterialTheme.darColors
    val adaptive = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    val edgePadding = adaptive.screenHorizontalPadding
    val gap = adaptive.gridSpacing

    // Keyed on columns alone, since the enum entries never change; with 3 columns and 8 entries,
    // chunked yields rows of 3, 3 and 2.
    val categories = remember(columns) {
        RoomCategory.entries.filter { it != RoomCategory.ALL }.chunked(columns)
    }

    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        DarSectionHeader(
            eyebrow = if (language == AppLanguage.AR) "٨ أقسام معمارية" else "8 ARCHITECTURAL SPACES",
            title = if (language == AppLanguage.AR) "تصفح حسب الغرفة والقسم" else "Curated Spaces & Objects",
            modifier = Modifier.padding(horizontal = edgePadding)
        )

        // The same adaptive gap spaces both the rows here and the cards within each row, so
        // gutters match in both directions.
        Column(Modifier.fillMaxWidth().padding(horizontal = edgePadding), verticalArrangement = Arrangement.spacedBy(gap)) {
            categories.forEach { rowCats ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top
                ) {
                    // remember is called inside this loop; positional memoization stays consistent
                    // because, for a given columns value, the rows and their order are the same on
                    // every composition.
                    rowCats.forEach { cat ->
                        val pieceCount = remember(allPieces, cat) {
                            CatalogQueryEngine.piecesInCategory(allPieces, cat).size
                        }

                        // weight(1f) gives each card an equal share of the row width left after
                        // the gaps.
                        Surface(
                            modifier = Modifier
                                .weight(1f)
                                .testTag("category_portal_card_${cat.name}"),
                            shape = RoundedCornerShape(DarRadius.card),
                            color = colors.surfaceElevated,
                            border = BorderStroke(DarBorders.Hairline, colors.sandHairline),
                            shadowElevation = DarElevation.Flat,
                            onClick = {
                                haptics.tap()
                                onSelectCategory(cat)
                            }
                        ) {
                            CategoryPortalTile(colors, cat, language, pieceCount)
                        }
                    }

                    // Fill a short last row so its cards keep the same width as full rows.
                    if (rowCats.size < columns) {
                        // With 3 columns and a last row of 2 cards, one weighted Spacer is added,
                        // so each card takes a third of the row rather than half.
                        repeat(columns - rowCats.size) {
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }

}

// One category tile for the portal index: a hero image with its index code and piece
// count, then a divider and the title row and subtitle beneath it.
@Composable
private fun CategoryPortalTile(
    colors: DarExtendedColors,
    category: RoomCategory,
    language: AppLanguage,
    pieceCount: Int
) {
    // Reused by both the quick strip and the portal grid; it fills the width that its surrounding
    // Surface gives it.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.fillMaxWidth()
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The 4:3 ratio fixes the image height from the tile width; the unnamed true fills the
            // parameter that comes right after ratio in DarMediaFrame's signature.
            DarMediaFrame(
                imageRes = category.heroImageRes,
                contentDescription = category.label[language],
                ratio = DarImageRatio.STUDIO_4_3,
                true,
                modifier = Modifier.fillMaxWidth()
            )
            // padding is applied after align, so it acts as a 10 dp inset from the image's
            // top-start corner rather than as padding inside the badge.
            Surface(
                shape = RoundedCornerShape(DarRadius.sharp),
                color = DarPalette.deepForest.copy(alpha = 0.88f),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(10.dp)
            ) {
                Text(
                    text = formatIndexCode(category.indexCode, language),
                    style = MaterialTheme.typography.labelSmall,
                    color = DarPalette.sand,
                    modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp)
                )
            }
            // The piece count sits straight on the image at the bottom start, with no backing
            // surface.
            Text(
                text = formatPieceCount(pieceCount, language),
                style = MaterialTheme.typography.labelSmall,
                color = DarPalette.warmIvory,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(10.dp)
            )
        }

        // A rule separating the image from the text block below.
        HorizontalDivider(
            thickness = DarBorders.Rule,
            color = colors.sandHairline
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the title take the space left after the fixed 14 dp arrow, so a
                // long label ellipsizes on one line instead of pushing the arrow out.
                Text(
                    text = category.label[language],
                    style = MaterialTheme.typography.titleMedium,
                    color = colors.inkPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                Icon(
                    imageVector = DarIcons.ArrowForward,
                    contentDescription = null,
                    tint = colors.accentTerracotta,
                    modifier = Modifier.size(14.dp)
                )
            }
            // The subtitle is capped at two lines, so tiles in a row stay close in height.
            Text(
                text = category.subtitle[language],
                style = MaterialTheme.typography.bodySmall,
                color = colors.inkSecondary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

// Search studio panel: shows recent searches, suggestions and quick matches
// for the current query inside an elevated, bordered surface.
@Composable
fun SearchStudioPanel(
    language: AppLanguage,
    query: String,
    recentSearches: List<String>,
    searchSuggestions: List<BilingualText>,
    quickMatches: List<FurniturePiece>,
    onSelectSuggestion: (String) -> Unit,
    onRemoveRecent: (String) -> Unit,
    onClearRecent: () -> Unit,
    onOpenProduct: (String) -> Unit,
    onClosePanel: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Colors and haptics are read here and passed down as arguments, so the content function
    // receives them rather than reading them itself.
    val colors = MaterialTheme.darColors
    val haptics = rememberDarHaptics()
    // The Surface supplies the bordered, elevated card and the test tag; all panel content comes
    // from the call below.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .testTag("search_studio_panel"),
        shape = RoundedCornerShape(DarRadius.card),
        color = colors.surfaceElevated,
        border = BorderStroke(DarBorders.Hairline, colors.sandTone),
        shadowElevation = DarElevation.Flat
    ) {
        // The public callbacks are passed under the content function's parameter names;
        // onPieceClick reduces the tapped piece to its id, so onOpenProduct only ever receives an
        // id string.
        searchStudioPanelContent(
            language = language,
            query = query,
            recentSearches = recentSearches,
            suggestions = searchSuggestions,
            pieces = quickMatches,
            colors = colors,
            haptics = haptics,
            onSearchTerm = onSelectSuggestion,
            onRemoveRecent = onRemoveRecent,
            onClearHistory = onClearRecent,
            onPieceClick = { onOpenProduct(it.id) },
            onDone = onClosePanel
        )
    }
}

/**
 * Shows one removable chip per active filter plus a trailing reset button, and renders nothing
 * when no filter differs from its defaults.
 */
@Composable
fun ActiveFilterSummaryBar(
    language: AppLanguage,
    filter: CatalogFilterState,
    signatureMaterials: List<MaterialFinish>,
    defaultMinSar: Int,
    defaultMaxSar: Int,
    onClearPrice: () -> Unit,
    onRemoveColor: (PaletteColorFamily) -> Unit,
    onRemoveMaterial: (MaterialType) -> Unit,
    onRemoveDimension: (DimensionScale) -> Unit,
    onClearAvailability: () -> Unit,
    onClearLegacyMaterial: () -> Unit,
    onResetAll: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The build order sets the display order: price, then colors, materials, dimension scales,
    // availability and the legacy material.
    val chips = buildList<Pair<String, () -> Unit>> {
        // One chip covers the whole price range and appears only when either bound is narrower
        // than its default; with defaults 0 and 50000 and a filter of 0 to 20000, the max check
        // passes and the chip reads formatSar(0) through formatSar(20000), clearing both bounds
        // via onClearPrice.
        if (filter.minPriceSar > defaultMinSar || filter.maxPriceSar < defaultMaxSar) {
            val range = "${formatSar(filter.minPriceSar, language)}–${formatSar(filter.maxPriceSar, language)}"
            add(range to onClearPrice)
        }
        // Each selected color gets its own chip, and each lambda captures its own c, so removing
        // one chip removes only that color.
        filter.selectedColors.forEach { c ->
            add(c.label.get(language) to { onRemoveColor(c) })
        }
        filter.selectedMaterials.forEach { m ->
            add(m.label.get(language) to { onRemoveMaterial(m) })
        }
        filter.selectedDimensionScales.forEach { s ->
            add(s.label.get(language) to { onRemoveDimension(s) })
        }
        // A null availability adds no chip.
        filter.selectedAvailability?.let { add(it.label.get(language) to onClearAvailability) }
        // A legacy id that matches no finish in signatureMaterials adds no chip.
        filter.legacyMaterialFilterId?.let { legacy ->
            // Only shown when the legacy id still matches a known finish.
            signatureMaterials.firstOrNull { it.id == legacy }?.let { finish ->
                add(finish.name.get(language) to onClearLegacyMaterial)
            }
        }
    }
    // Returning before any layout means the reset button is hidden as well when no filter is
    // active.
    if (chips.isEmpty()) return
    val colors = MaterialTheme.darColors
    val metrics = MaterialTheme.darAdaptive
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = metrics.screenHorizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Items are looked up by index and keyed by label text; lazy list keys must be unique, so
        // this relies on every chip label differing.
        items(chips.size, key = { chips[it].first }) { i ->
            ActiveFilterChip(chips[i], colors, language)
        }
        // The reset button is the last item of the same LazyRow, so it scrolls along with the
        // chips.
        item {
            // Transparent fill with a terracotta outline sets it apart from the filled filter
            // chips.
            Surface(
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .testTag("active_filters_reset_all"),
                onClick = onResetAll,
                shape = RoundedCornerShape(DarRadius.control),
                color = Color.Transparent,
                border = BorderStroke(DarBorders.Hairline, colors.accentTerracotta),
            ) {
                Text(
                    if (language == AppLanguage.AR) "مسح الكل" else "Reset all",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
                    color = colors.accentTerracotta,
                )
            }
        }
    }
}

/**
 * Each chip is always drawn as selected, and a tap anywhere on it calls its removal callback; the
 * close icon adds no click target of its own and only labels the action for accessibility.
 */
@Composable
private fun ActiveFilterChip(
    entry: Pair<String, () -> Unit>,
    colors: DarExtendedColors,
    language: AppLanguage,
) {
    // Splits the pair into the visible label and the callback that removes this filter.
    val (label, onRemove) = entry
    // Passing selected = true always applies the selected container, label, icon and border colors
    // set below, so the unselected colors never show.
    FilterChip(
        selected = true,
        onClick = onRemove,
        label = {
            Text(
                label,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.SemiBold,
            )
        },
        trailingIcon = {
            Icon(
                Icons.Outlined.Close,
                contentDescription = if (language == AppLanguage.AR) "إزالة$label" else "Remove $label",
                modifier = Modifier.size(14.dp),
                tint = colors.accentTerracotta,
            )
        },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = colors.surfaceElevated,
            selectedLabelColor = colors.inkPrimary,
            selectedTrailingIconColor = colors.accentTerracotta,
        ),
        border = FilterChipDefaults.filterChipBorder(
            enabled = true,
            selected = true,
            borderColor = colors.sandHairline,
            selectedBorderColor = colors.accentTerracotta,
        ),
        modifier = Modifier.testTag("active_filter_$label"),
    )
}
