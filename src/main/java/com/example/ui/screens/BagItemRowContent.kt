/*
 * Renders one shopping-bag line in Compose from the item, its piece and the chosen finish. The
 * only state it writes is the variant-menu flag, which the caller owns through a MutableState;
 * every change to the bag goes out through the caller's callbacks. The quantity stepper and the
 * two text actions get their click handlers from DecreaseQuantityClick, IncreaseQuantityClick,
 * SaveForLaterClick and RemoveItemClick, each built from haptics, one callback and the item. Sizes
 * shrink when metrics.isNarrowPhone is true, and the built-in labels switch to Arabic only when
 * language is AppLanguage.AR.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.model.BagItem
import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.example.ui.designsystem.DarHaptics
import com.example.ui.designsystem.DarImageRatio
import com.example.ui.designsystem.DarMediaFrame
import com.example.ui.designsystem.formatCount
import com.example.ui.designsystem.formatSar
import com.example.ui.theme.DarAdaptiveMetrics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarExtendedColors
import com.example.ui.theme.DarRadius

// Content of a single bag line: thumbnail, title, variant selector, price,
// quantity stepper and the save-for-later / remove actions.
@Composable
internal fun BagItemRow(
    item: BagItem,
    finish: MaterialFinish,
    piece: FurniturePiece,
    metrics: DarAdaptiveMetrics,
    colors: DarExtendedColors,
    haptics: DarHaptics,
    showVariantMenu: MutableState<Boolean>,
    onUpdateQuantity: (String, String, Int) -> Unit,
    onRemoveItem: (String, String) -> Unit,
    onSaveForLater: (String, String) -> Unit,
    onChangeVariant: (String, String, String) -> Unit,
    onOpenProduct: (String) -> Unit,
    language: AppLanguage,
) {
    // Narrow phones get 12dp of outer padding and other widths get 14dp. The thumbnail size and
    // the gap between thumbnail and text switch on the same flag.
    Column(modifier = Modifier.padding(if (metrics.isNarrowPhone) 12.dp else 14.dp)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(if (metrics.isNarrowPhone) 10.dp else 14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The thumbnail is 82dp on narrow phones and 96dp otherwise. Clip comes before border
            // and clickable, so the hairline border and the press ripple both follow the rounded
            // control shape. A tap plays haptics.tap() and then opens the product by piece.id.
            DarMediaFrame(
                imageRes = piece.imageRes,
                contentDescription = piece.title.get(language),
                ratio = DarImageRatio.THUMB_1_1,
                modifier = Modifier
                    .size(if (metrics.isNarrowPhone) 82.dp else 96.dp)
                    .clip(RoundedCornerShape(DarRadius.control))
                    .border(DarBorders.Rule, colors.sandHairline, RoundedCornerShape(DarRadius.control))
                    .clickable { haptics.tap(); onOpenProduct(piece.id) },
            )
            // Weight 1f gives the text column all the width the fixed-size thumbnail leaves, so
            // long titles wrap or ellipsize instead of pushing the thumbnail off screen.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The collection line is held to one ellipsized line, so the title below it starts
                // at the same height on every row.
                Text(
                    piece.collection.get(language),
                    style = MaterialTheme.typography.labelSmall,
                    color = colors.inkSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The title opens the same product as the thumbnail, but its click does not call
                // haptics.tap(). It may wrap to two lines before it ellipsizes.
                Text(
                    piece.title.get(language),
                    style = MaterialTheme.typography.titleMedium,
                    color = colors.inkPrimary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.clickable { onOpenProduct(piece.id) },
                )
                // The Box anchors the DropdownMenu to the selector Surface, so the menu opens at
                // the selector rather than somewhere else on the row.
                Box {
                    // A tap writes whether the piece has more than one finish. With three finishes
                    // the flag becomes true and the menu opens. With one finish it is set to
                    // false, so the menu never opens and the tap only gives the Surface's press
                    // feedback.
                    Surface(
                        onClick = {
                            showVariantMenu.value = piece.finishes.size > 1
                        },
                        modifier = Modifier
                            .minimumInteractiveComponentSize()
                            .testTag("bag_variant_selector_${piece.id}"),
                        shape = RoundedCornerShape(DarRadius.control),
                        color = colors.canvas,
                        border = BorderStroke(DarBorders.Rule, colors.sandHairline),
                    ) {
                        VariantSelectorLabel(
                            finish = finish,
                            colors = colors,
                            language = language,
                            piece = piece,
                        )
                    }
                    // Expansion is read straight from the caller's MutableState. Dismissing the
                    // menu by tapping outside or pressing back writes false to that same state.
                    DropdownMenu(
                        expanded = showVariantMenu.value,
                        onDismissRequest = { showVariantMenu.value = false },
                        containerColor = colors.surfaceElevated,
                    ) {
                        // Each finish of the piece gets one item. A click closes the menu first,
                        // then reports the piece id, the current finish id and the chosen id.
                        // Choosing the finish that is already selected still calls
                        // onChangeVariant, with the old and new ids equal.
                        piece.finishes.forEach { option ->
                            DropdownMenuItem(
                                text = {
                                    Text(option.name.get(language), color = colors.inkPrimary)
                                },
                                onClick = {
                                    showVariantMenu.value = false
                                    onChangeVariant(
                                        piece.id,
                                        finish.id,
                                        option.id,
                                    )
                                },
                                trailingIcon = {
                                    if (option.id == finish.id) {
                                        // Only the option whose id matches the current finish
                                        // shows the check. Its content description is a localized
                                        // "selected" word followed by the option name, so screen
                                        // readers announce which finish is active.
                                        Icon(
                                            imageVector = Icons.Default.Check,
                                            contentDescription = (if (language == AppLanguage.AR) "مُحدد" else "Selected") + ", ${option.name.get(language)}",
                                            tint = colors.forestPrimary,
                                            modifier = Modifier.size(18.dp),
                                        )
                                    }
                                },
                            )
                        }
                    }
                }
                // The unit price comes from the piece for the current finish id. Both the line
                // total and the per-unit breakdown below use this one value.
                val unitPriceSar = piece.effectivePriceSar(finish.id)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Weight 1f lets the price column take the space left after the fixed-width
                    // stepper, so a long formatted total ellipsizes instead of squeezing the
                    // buttons.
                    Column(modifier = Modifier.weight(1f)) {
                        // The line total is quantity times unit price, formatted for the language.
                        // For example, 3 units at 450 gives 1350.
                        Text(
                            formatSar(item.quantity * unitPriceSar, language),
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                            color = colors.forestPrimary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // The unit-price breakdown appears only for two or more units. At quantity
                        // 3 it shows the unit price, a multiplication sign and the count 3. At
                        // quantity 1 the total already equals the unit price, so the breakdown is
                        // left out.
                        if (item.quantity > 1) {
                            Text(
                                "${formatSar(unitPriceSar, language)} × ${formatCount(item.quantity, language)}",
                                style = MaterialTheme.typography.labelSmall,
                                color = colors.inkSecondary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                    // Clipping and one shared border make the decrement button, the count and the
                    // increment button read as a single rounded control.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(DarRadius.control))
                            .border(DarBorders.Rule, colors.sandHairline, RoundedCornerShape(DarRadius.control)),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The decrement is never disabled, so at quantity 1 it sends a delta of -1,
                        // which takes the line out of the bag.
                        IconButton(
                            onClick = DecreaseQuantityClick(haptics, onUpdateQuantity, item),
                            modifier = Modifier
                                .minimumInteractiveComponentSize()
                                .testTag("bag_dec_${piece.id}"),
                        ) {
                            // At quantity 1 or below the icon turns into a delete glyph, to show
                            // that this press removes the line. The content description keeps the
                            // same localized decrease label at every quantity.
                            Icon(
                                imageVector = if (item.quantity <= 1) Icons.Outlined.DeleteOutline else Icons.Default.Remove,
                                contentDescription = if (language == AppLanguage.AR) "إزالة" else "Decrease quantity",
                                tint = colors.inkPrimary,
                                modifier = Modifier.size(18.dp),
                            )
                        }
                        // The count is formatted for the language, in the same way as the count in
                        // the price breakdown above.
                        Text(
                            formatCount(item.quantity, language),
                            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                            color = colors.inkPrimary,
                            modifier = Modifier.padding(horizontal = 4.dp),
                        )
                        // Test tags use only piece.id, while the quantity callbacks use
                        // item.pieceId and item.finishId, so two lines for one piece in different
                        // finishes share tag names.
                        // Increment dispatch (a delta of +1); the button disables itself at 20 units.
                        IconButton(
                            onClick = IncreaseQuantityClick(haptics, onUpdateQuantity, item),
                            enabled = item.quantity < 20,
                            modifier = Modifier
                                .minimumInteractiveComponentSize()
                                .testTag("bag_inc_${piece.id}"),
                        ) {
                            // The tint turns to the hairline colour at exactly the point where the
                            // button becomes disabled. Both checks use the literal 20, so they
                            // must be changed together.
                            Icon(
                                imageVector = Icons.Default.Add,
                                contentDescription = if (language == AppLanguage.AR) "زيادة" else "Increase quantity",
                                tint = if (item.quantity < 20) colors.inkPrimary else colors.sandHairline,
                                modifier = Modifier.size(18.dp),
                            )
                        }
                    }
                }
            }
        }

        // A 10dp gap, a hairline divider and a 6dp gap separate the product details from the two
        // secondary actions below.
        Spacer(Modifier.height(10.dp))
        HorizontalDivider(color = colors.sandHairline, thickness = DarBorders.Rule)
        Spacer(Modifier.height(6.dp))
        // SpaceBetween pushes save-for-later to the start edge and remove to the end edge,
        // whatever the row width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clip is placed before clickable so the ripple keeps the rounded shape.
            // minimumInteractiveComponentSize comes after clickable and before padding, so the
            // touch target meets the minimum size while the padding sits inside it.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(DarRadius.control))
                    .clickable(onClick = SaveForLaterClick(haptics, onSaveForLater, item))
                    .minimumInteractiveComponentSize()
                    .padding(horizontal = 8.dp, vertical = 6.dp)
                    .testTag("bag_save_later_${piece.id}"),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has a null content description because clickable merges its children's
                // semantics, so the text next to it is announced as the action's label.
                Icon(
                    imageVector = Icons.Outlined.BookmarkBorder,
                    contentDescription = null,
                    tint = colors.forestPrimary,
                    modifier = Modifier.size(16.dp),
                )
                // The label is chosen by language and gives the whole clickable row its accessible
                // name.
                Text(
                    if (language == AppLanguage.AR) "حفظ لوقت لاحق" else "Save for later",
                    style = MaterialTheme.typography.labelMedium,
                    color = colors.forestPrimary,
                )
            }
            // The remove row follows the same modifier order as save-for-later, but its handler
            // comes from RemoveItemClick with onRemoveItem. It uses the terracotta accent where
            // save-for-later uses forest green.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(DarRadius.control))
                    .clickable(onClick = RemoveItemClick(haptics, onRemoveItem, item))
                    .minimumInteractiveComponentSize()
                    .padding(horizontal = 8.dp, vertical = 6.dp)
                    .testTag("bag_remove_${piece.id}"),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // As with the bookmark icon, the text beside this icon gives the clickable row its
                // accessible name, so the icon needs no description of its own.
                Icon(
                    imageVector = Icons.Outlined.DeleteOutline,
                    contentDescription = null,
                    tint = colors.accentTerracotta,
                    modifier = Modifier.size(16.dp),
                )
                // The label is chosen by language. Its text is the same as the Arabic description
                // on the decrement button.
                Text(
                    if (language == AppLanguage.AR) "إزالة" else "Remove",
                    style = MaterialTheme.typography.labelMedium,
                    color = colors.accentTerracotta,
                )
            }
        }
    }
}
