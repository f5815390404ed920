/*
 * Draws one saved address as a card in a lazy list. It takes the entry at index from items, looks
 * up its city in the UI state, and places SavedAddressEntryRow inside a rounded Surface. The
 * default address gets the active border width in forest primary, and every other entry gets a
 * sand hairline. The callbacks and the shared editingEntry state go to the row unchanged.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.example.model.AppLanguage
import com.example.model.SavedAddressEntry
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarHaptics
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarElevation
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius

@Composable
internal fun LazyItemScope.SavedAddressCardItem(
    index: Int,
    items: List<SavedAddressEntry>,
    state: DarUiState,
    colors: DarExtendedColors,
    adaptive: DarAdaptiveMetrics,
    lang: AppLanguage,
    haptics: DarHaptics,
    onSetDefaultAddress: (SavedAddressEntry) -> Unit,
    onDeleteAddress: (String) -> Unit,
    editingEntry: MutableState<SavedAddressEntry?>,
) {
    // The index must lie inside items, or this throws IndexOutOfBoundsException.
    val entry = items[index]
    val city = state.findCity(entry.cityId)
    // widthIn comes before fillMaxWidth, so the card fills the available width but never grows
    // past readingMaxWidth. animateItem animates the card's moves within the list. The test tag
    // embeds the entry id so tests can find a specific card.
    Surface(
        modifier =
            Modifier
                .widthIn(max = adaptive.readingMaxWidth)
                .fillMaxWidth()
                .animateItem()
                .testTag("address_card_${entry.id}"),
        shape = RoundedCornerShape(DarRadius.card),
        color = colors.surfaceElevated,
        shadowElevation = DarElevation.Flat,
        border =
            BorderStroke(
                if (entry.defaultAddress) DarBorders.Active else DarBorders.Hairline,
                if (entry.defaultAddress) colors.forestPrimary else colors.sandHairline,
            ),
    ) {
        SavedAddressEntryRow(
            entry = entry,
            colors = colors,
            city = city,
            language = lang,
            haptics = haptics,
            onSetDefaultAddress = onSetDefaultAddress,
            onDeleteAddress = onDeleteAddress,
            editingEntry = editingEntry,
        )
    }
}
