/*
 * Renders one saved delivery address: a header with its label, a badge when it is the default, and
 * edit and delete icon buttons, then the recipient, the street line, optional notes and a
 * set-as-default button. The row keeps no state of its own. An edit writes the entry into the
 * caller-owned editingEntry state, while delete and set-default go out through callbacks, each
 * after a haptic cue. Every visible string and icon description switches between Arabic and
 * English on the language argument.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.model.AppLanguage
import com.example.model.SaudiCity
import com.example.model.SavedAddressEntry
import com.example.ui.designsystem.DarOutlinedButton
import com.example.ui.designsystem.DarHaptics
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius

/**
 * The city is passed apart from the entry, so the street line shows the name of whichever city the
 * caller supplies, localized through city.name.get(language).
 */
@Composable
internal fun SavedAddressEntryRow(
    entry: SavedAddressEntry,
    colors: DarExtendedColors,
    city: SaudiCity,
    language: AppLanguage,
    haptics: DarHaptics,
    onSetDefaultAddress: (SavedAddressEntry) -> Unit,
    onDeleteAddress: (String) -> Unit,
    editingEntry: MutableState<SavedAddressEntry?>
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the label and badge only the width left after the icon buttons, so
            // a long label ellipsizes on one line instead of pushing the buttons out of the row.
            Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    entry.label,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                    color = colors.inkPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // This check and the one before the outlined button are opposites, so each entry
                // shows either the badge or the set-as-default button, never both.
                if (entry.defaultAddress) {
                    Surface(color = DarPalette.terracotta, shape = RoundedCornerShape(DarRadius.sharp)) {
                        Text(if (language == AppLanguage.AR) "افتراضي" else "Default", color = Color.White, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
                    }
                }
            }
            Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // Writing the entry into editingEntry is the only thing the edit button does here;
                // whatever reads that state reacts to the change.
                IconButton(onClick = {
                    haptics.tap()
                    editingEntry.value = entry
                }, modifier = Modifier.minimumInteractiveComponentSize()) {
                    Icon(
                        imageVector = Icons.Outlined.Edit,
                        contentDescription = if (language == AppLanguage.AR) "تعديل" else "Edit",
                        tint = colors.inkSecondary,
                        modifier = Modifier.size(18.dp)
                    )
                }
                // Only the id is handed on, and this row calls onDeleteAddress on the first click
                // without asking for confirmation. It plays the confirm haptic rather than tap.
                IconButton(onClick = {
                    haptics.confirm()
                    onDeleteAddress(entry.id)
                }, modifier = Modifier.minimumInteractiveComponentSize()) {
                    Icon(
                        imageVector = Icons.Outlined.Delete,
                        contentDescription = if (language == AppLanguage.AR) "حذف" else "Delete",
                        tint = DarPalette.pomegranate,
                        modifier = Modifier.size(18.dp)
                    )
                }
            }
        }
        // Fields are joined with a middle dot and are not checked, so an empty recipient name
        // gives a line that starts with " · ".
        Text(
            "${entry.address.recipientName} · ${entry.address.phoneNumber}",
            color = colors.inkPrimary,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            "${entry.address.streetAndBuilding}, ${entry.address.district}, ${city.name.get(language)}",
            color = colors.inkSecondary,
            style = MaterialTheme.typography.bodySmall
        )
        // isNotBlank also hides notes made only of spaces; a skipped child adds no extra 8.dp gap
        // in the column.
        if (entry.address.deliveryNotes.isNotBlank()) {
            Text(entry.address.deliveryNotes, color = colors.inkSecondary, style = MaterialTheme.typography.bodySmall)
        }
        if (!entry.defaultAddress) {
            // The whole entry, not just its id, goes to onSetDefaultAddress after a tap haptic.
            DarOutlinedButton(
                text = if (language == AppLanguage.AR) "تعيين كعنوان افتراضي" else "Set as Default Address",
                onClick = { 
                    haptics.tap()
                    onSetDefaultAddress(entry) 
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
