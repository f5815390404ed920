package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarFilterPill
import com.example.ui.designsystem.DarIconSpec
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarOutlinedButton
import com.example.ui.designsystem.DarPrimaryButton
import com.example.ui.designsystem.DarProductCard
import com.example.ui.designsystem.DarTextField
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarExtendedColors

// Component samples of the Atelier design system: buttons, the search field,
// filter pills, a divider and the product card for the first furniture piece.
@Composable
private fun atelierContent(
    language: AppLanguage,
    manager: FocusManager,
    colors: DarExtendedColors,
    state: DarUiState,
    searchState: MutableState<String>,
) {
    // 1. Buttons
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both buttons take weight 1f, so they split the row width evenly whatever their label
        // lengths.
        DarPrimaryButton(
            label = if (language == AppLanguage.AR) "إجراء رئيسي" else "Primary CTA",
            onClick = { },
            modifier = Modifier.weight(1f),
            showArrow = true
        )
        DarOutlinedButton(
            label = if (language == AppLanguage.AR) "إجراء ثانوي" else "Secondary",
            onClick = { },
            modifier = Modifier.weight(1f)
        )
    }

    // 2. TextInput
    var searchText = searchState.value
    // The field shows the value read from searchState and writes every edit back to it. Typing
    // changes searchState, which recomposes this screen with the new text. The Done action only
    // clears focus and does not submit anything.
    DarTextField(
        value = searchText,
        onValueChange = { newVal -> searchState.value = newVal },
        placeholder = if (language == AppLanguage.AR) "حقل بحث معماري ٤dp" else "4.dp architectural input field",
        leadingIcon = {
            androidx.compose.material3.Icon(
                imageVector = DarIcons.editorialSearch,
                contentDescription = null,
                modifier = Modifier.size(DarIconSpec.sizeInline),
                tint = colors.forestPrimary
            )
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { manager.clearFocus() })
    )

    // 3. FilterPill
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // One active and one inactive pill show both visual states. Their clicks change nothing.
        DarFilterPill(
            label = if (language == AppLanguage.AR) "نشط" else "Selected",
            isActive = true,
            onClick = { }
        )
        DarFilterPill(
            label = if (language == AppLanguage.AR) "غير نشط" else "Unselected",
            isActive = false,
            onClick = { }
        )
    }

    // 4. Divider
    HorizontalDivider(
        thickness = DarBorders.rule,
        color = colors.sandHairline
    )

    // 5. ProductCard
    val sampleProduct = state.allPieces.firstOrNull()
    // With no pieces loaded, the card sample is skipped and nothing takes its place, so this
    // section can render empty.
    if (sampleProduct != null) {
        // A fixed 230.dp width gives the card a set width instead of the full available width.
        Box(
            modifier = Modifier.width(230.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The heart state comes from wishlistIds, but the empty toggle callback never changes
            // it.
            DarProductCard(
                piece = sampleProduct,
                language = language,
                isFavorite = sampleProduct.id in state.wishlistIds,
                onClick = { },
                onToggleFavorite = { }
            )
        }
    }

}
