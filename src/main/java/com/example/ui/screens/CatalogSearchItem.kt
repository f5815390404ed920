/*
 * Renders the catalog header inside a lazy list item: a localized eyebrow label, an optional
 * category heading, a search field and an animated search panel beneath it. The query text is not
 * held here; edits go up through onSearchQueryChange and come back as activeFilters.searchQuery,
 * so the field shows only what the caller stores. A single MutableState<Boolean> from the caller
 * is read and written by the field's focus and edit callbacks, both toggle buttons and the panel,
 * so a change from any of them shows at once. Strings are Arabic when language is AR and English
 * for every other value.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.CatalogFilterState
import com.example.model.FurniturePiece
import com.example.model.RoomCategory
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarHaptics
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarTextField
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius
import com.example.ui.theme.DarSpacing

// Catalog header item: section title, category heading, search field and the
// expandable search panel below it.
@Composable
internal fun LazyItemScope.catalogSearchItem(
    metrics: DarAdaptiveMetrics,
    contentWidth: Dp,
    language: AppLanguage,
    colors: DarExtendedColors,
    activeFilters: CatalogFilterState,
    onCatalogSearch: (String) -> Unit,
    focusManager: FocusManager,
    onSearchQueryChange: (String) -> Unit,
    isSearchExpanded: MutableState<Boolean>,
    haptics: DarHaptics,
    uiState: DarUiState,
    quickMatches: List<FurniturePiece>,
    onRemoveRecent: (String) -> Unit,
    onClearRecent: () -> Unit,
    onViewDetails: (String) -> Unit,
) {
// The full-width Box centres the Column, so on screens wider than the Column's cap the header sits
// in the middle rather than at the start.
Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // widthIn comes before fillMaxWidth, so the fill is capped at
                        // metrics.showcaseMaxWidth; the padding is applied inside that cap, so
                        // contentWidth is taken off each side. For example, a 600dp cap with 24dp
                        // contentWidth leaves 552dp for the text and field.
                        Column(
                            modifier = Modifier
                                .widthIn(max = metrics.showcaseMaxWidth)
                                .fillMaxWidth()
                                .padding(horizontal = contentWidth)
                                .padding(
                                    top = DarSpacing.md,
                                ),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Small accent-coloured eyebrow label above the heading; any language
                            // other than AR falls through to the English text.
                            Text(
                                text = if (language == AppLanguage.AR) "التصفح والبحث المعماري" else "ARCHITECTURAL CATALOG & SEARCH",
                                style = MaterialTheme.typography.labelSmall,
                                color = colors.accentTerracotta,
                            )

                            // The title and subtitle render only when the active category is
                            // RoomCategory.ALL; for any other category the eyebrow label is
                            // followed directly by the search field.
                            if (activeFilters.category == RoomCategory.ALL) {
                                // Marked as a heading in semantics so accessibility services can
                                // jump to it; the text comes from the category's label looked up
                                // by language.
                                Text(
                                    text = activeFilters.category.label.get(language),
                                    style = MaterialTheme.typography.displayMedium,
                                    color = colors.inkPrimary,
                                    modifier = Modifier.semantics { heading() },
                                )
                                // Subtitle for the same category, also looked up by language, in
                                // the secondary ink colour.
                                Text(
                                    text = activeFilters.category.subtitle.get(language),
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = colors.inkSecondary,
                                )
                            }

                            // Search input bar
                            val placeholderText = if (language == AppLanguage.AR) "ابحث عن أريكة، ترافرتين، إضاءة، الرياض..." else "Search sofas, travertine, lighting, Riyadh..."
                            // Every edit forwards the query and forces the panel open, so typing
                            // always shows it, even after the user collapsed it. Pressing the IME
                            // Search action submits the query, collapses the panel and clears
                            // focus. Focus loss never reopens it, so it stays
                            // closed.
                            DarTextField(
                                value = activeFilters.searchQuery,
                                onValueChange = { query ->
                                    onSearchQueryChange(query)
                                    isSearchExpanded.value = true
                                },
                                placeholder = placeholderText,
                                modifier = Modifier.onFocusChanged { focusState ->
                                    if (focusState.isFocused) {
                                        // Only gaining focus opens the panel; there is no else
                                        // branch, so losing focus leaves the current state as it
                                        // is.
                                        isSearchExpanded.value = true
                                    }
                                },
                                leadingIcon = {
                                    IconButton(
                                        onClick = {
                                            haptics.tap()
                                            isSearchExpanded.value = !isSearchExpanded.value
                                        },
                                        modifier = Modifier.minimumInteractiveComponentSize()
                                    ) {
                                        // The search icon sits inside an IconButton that flips the
                                        // shared expanded state, so tapping it closes the panel if
                                        // it is open and opens it if it is closed.
                                        Icon(
                                            DarIcons.EditorialSearch,
                                            contentDescription = if (language == AppLanguage.AR) "بحث" else "Search",
                                            modifier = Modifier.size(DarIconSpec.SizeInline),
                                            tint = colors.forestPrimary
                                        )
                                    }
                                },
                                trailingIcon = {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        // The trailing slot switches on the query. A non-empty
                                        // query shows a clear button, and an empty one shows the
                                        // explore toggle, so the two are never visible together.
                                        if (activeFilters.searchQuery.isNotEmpty()) {
                                            // Clearing calls onSearchQueryChange("") directly
                                            // rather than going through onValueChange, so the
                                            // panel's expanded state is left unchanged. The toggle
                                            // returns once the empty query comes back through
                                            // activeFilters.
                                            IconButton(
                                                onClick = {
                                                    haptics.tap()
                                                    onSearchQueryChange("")
                                                },
                                                modifier = Modifier.minimumInteractiveComponentSize()
                                            ) {
                                                // Close icon at the same inline size as the leading
                                                // icon, tinted in secondary ink so it reads as less
                                                // prominent than the forest-tinted search icon.
                                                Icon(Icons.Outlined.Close, contentDescription = if (language == AppLanguage.AR) "مسح البحث" else "Clear search", modifier = Modifier.size(DarIconSpec.SizeInline), tint = colors.inkSecondary)
                                            }
                                        } else {
                                            // A transparent Surface with onClick gives a rounded,
                                            // clickable area with no visible fill. Like the
                                            // leading icon, it flips the shared state; its test
                                            // tag lets UI tests find this toggle.
                                            Surface(
                                                onClick = {
                                                    haptics.tap()
                                                    isSearchExpanded.value = !isSearchExpanded.value
                                                },
                                                modifier = Modifier
                                                    .minimumInteractiveComponentSize()
                                                    .testTag("toggle_search_studio_button"),
                                                shape = RoundedCornerShape(DarRadius.control),
                                                color = Color.Transparent,
                                            ) {
                                                // The label is passed the same MutableState, so it
                                                // can reflect whether the panel is currently open.
                                                ExploreToggleLabel(language, colors, isSearchExpanded)
                                            }
                                        }
                                    }
                                },
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                                keyboardActions = KeyboardActions(
                                    onSearch = {
                                        submitSearch(onCatalogSearch, activeFilters, focusManager, isSearchExpanded)
                                    }
                                ),
                                testTag = "catalog_search_input",
                            )

                            // Visibility follows the shared state. On collapse the panel fades and
                            // shrinks, and it stays composed until that exit animation ends.
                            AnimatedVisibility(
                                visible = isSearchExpanded.value,
                                enter = fadeIn() + expandVertically(),
                                exit = fadeOut() + shrinkVertically()
                            ) {
                                // The panel receives the same MutableState, focusManager and
                                // onCatalogSearch as the field, so it shares the expanded state
                                // and search callbacks. It also gets quickMatches and the
                                // recent-search callbacks, which are passed through from the
                                // caller.
                                SearchStudioSection(language, activeFilters, uiState, quickMatches, onCatalogSearch, focusManager, onRemoveRecent, onClearRecent, onViewDetails, isSearchExpanded)
                            }
                        }
                    }

}
