/*
 * Composable controls for the design system: two buttons, a text field, two kinds of pill, a
 * colour swatch and a section header, coloured from MaterialTheme.darColors with corners and
 * strokes from DarRadius and DarBorders. The two buttons and the filter pill call haptics.tap()
 * from rememberDarHaptics before the caller's onClick, so feedback comes first; the category pill
 * and the swatch give none. Controls that take a testTag pass it through optionalTestTag as the
 * last step of their modifier chain, so a null tag adds nothing.
 */
package com.example.ui.designsystem

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.ui.theme.DarBorders
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarRadius
import com.example.ui.theme.darColors

/** Adds a test tag only when one is given. */
private fun Modifier.optionalTestTag(tag: String?): Modifier = if (tag != null) testTag(tag) else this

/**
 * Filled call to action: forest by default, terracotta when emphasized, with an optional
 * trailing arrow.
 */
@Composable
fun DarPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    showArrow: Boolean = false,
    testTag: String? = null,
    emphasized: Boolean = false,
) {
    val c = MaterialTheme.darColors
    val haptics = rememberDarHaptics()
    // A disabled Button does not call onClick, so it gives no haptic either. Container and content
    // colours switch as a pair, warm ivory on terracotta when emphasized and onForest on forest
    // otherwise.
    Button(
        onClick = { haptics.tap(); onClick() },
        enabled = enabled,
        shape = RoundedCornerShape(DarRadius.control),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (emphasized) c.accentTerracotta else c.forestPrimary,
            contentColor = if (emphasized) DarPalette.warmIvory else c.onForest,
        ),
        modifier = modifier.heightIn(min = 48.dp).optionalTestTag(testTag),
    ) {
        // One line with an ellipsis stops a long label from wrapping and making the button taller.
        Text(text = text, style = MaterialTheme.typography.labelLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (showArrow) {
            // The arrow is decorative, so it has no description and screen readers read only the
            // text.
            Icon(
                imageVector = DarIcons.ArrowForward,
                contentDescription = null,
                modifier = Modifier.padding(start = 8.dp).size(DarIconSpec.SizeInline),
            )
        }
    }
}

/** Secondary action: a hairline outline in forest ink. */
@Composable
fun DarOutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    testTag: String? = null,
) {
    val c = MaterialTheme.darColors
    val haptics = rememberDarHaptics()
    // Unlike the primary button it takes no enabled flag and no line limit, so it is always
    // clickable and a long label wraps; heightIn still keeps it at least 48 dp tall.
    OutlinedButton(
        onClick = { haptics.tap(); onClick() },
        shape = RoundedCornerShape(DarRadius.control),
        border = BorderStroke(DarBorders.Hairline, c.forestPrimary),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = c.forestPrimary),
        modifier = modifier.heightIn(min = 48.dp).optionalTestTag(testTag),
    ) {
        Text(text = text, style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * Outlined text field on the elevated surface. label is shown above the field;
 * accessibilityLabel, when given, only names the field for screen readers.
 */
@Composable
fun DarTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    label: String? = null,
    accessibilityLabel: String? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    testTag: String? = null,
) {
    val c = MaterialTheme.darColors
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The label is a separate Text 6 dp above the field, not the field's own label slot, so it
        // stays outside the outline.
        if (label != null) {
            Text(text = label, style = MaterialTheme.typography.labelMedium, color = c.inkSecondary)
        }
        // Focused and unfocused containers share a colour, so focus shows only as the border
        // turning from sand hairline to forest. The contentDescription semantics is added only
        // when accessibilityLabel is given; otherwise then receives an empty Modifier.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            placeholder = { Text(text = placeholder, color = c.inkSecondary) },
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
            singleLine = true,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            shape = RoundedCornerShape(DarRadius.control),
            textStyle = MaterialTheme.typography.bodyMedium,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = c.inkPrimary,
                unfocusedTextColor = c.inkPrimary,
                focusedContainerColor = c.surfaceElevated,
                unfocusedContainerColor = c.surfaceElevated,
                focusedBorderColor = c.forestPrimary,
                unfocusedBorderColor = c.sandHairline,
                cursorColor = c.forestPrimary,
            ),
            modifier = Modifier
                .fillMaxWidth()
                .then(accessibilityLabel?.let { Modifier.semantics { contentDescription = it } } ?: Modifier)
                .optionalTestTag(testTag),
        )
    }
}

/** Rounded filter pill: forest fill when selected, hairline outline otherwise. */
@Composable
fun DarFilterPill(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    testTag: String? = null,
) {
    val c = MaterialTheme.darColors
    val haptics = rememberDarHaptics()
    // A 999 dp radius is more than half of any pill height, and the shape limits each corner to
    // half the shorter side, so both ends come out as full semicircles.
    val shape = RoundedCornerShape(999.dp)
    // clickable wraps the padding, so the whole pill is the touch area; role Tab with the selected
    // flag lets screen readers announce the state; heightIn precedes padding, so the 36 dp minimum
    // includes the padding.
    Text(
        text = label,
        color = if (selected) c.onForest else c.inkPrimary,
        style = MaterialTheme.typography.labelLarge,
        maxLines = 1,
        modifier = modifier
            .clip(shape)
            .background(if (selected) c.forestPrimary else c.surfaceElevated)
            .border(DarBorders.Hairline, if (selected) c.forestPrimary else c.sandHairline, shape)
            .clickable { haptics.tap(); onClick() }
            .semantics { this.selected = selected; role = Role.Tab }
            .heightIn(min = 36.dp)
            .padding(horizontal = 14.dp, vertical = 9.dp)
            .optionalTestTag(testTag),
    )
}

/**
 * Category pill of the catalog row. The caller owns the interaction source, so isPressed is
 * handed in and darkens the pill while held.
 */
@Composable
fun DarCategoryPill(
    category: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = MutableInteractionSource(),
    isPressed: Boolean = false,
) {
    val c = MaterialTheme.darColors
    val shape = RoundedCornerShape(DarRadius.control)
    // Selection beats press, so a held selected pill stays forest and only unselected pills darken
    // to the recessed tone.
    val fill = when {
        isSelected -> c.forestPrimary
        isPressed -> c.surfaceRecessed
        else -> c.surfaceElevated
    }
    // indication = null removes the ripple, so the pressed fill is the only press feedback, and it
    // appears only if the caller derives isPressed from the same interactionSource given here.
    Text(
        text = category,
        color = if (isSelected) c.onForest else c.inkPrimary,
        style = MaterialTheme.typography.labelLarge,
        maxLines = 1,
        modifier = modifier
            .clip(shape)
            .background(fill)
            .border(DarBorders.Rule, if (isSelected) c.forestPrimary else c.sandHairline, shape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .semantics { selected = isSelected }
            .padding(horizontal = 16.dp, vertical = 10.dp),
    )
}

/** Round colour swatch; a forest ring marks the selected one. sizeDp is the dot's diameter. */
@Composable
fun DarMaterialSwatchDot(
    swatchHex: Long,
    selected: Boolean,
    contentDescription: String,
    onClick: () -> Unit,
    sizeDp: Int = 24,
    modifier: Modifier = Modifier,
) {
    val c = MaterialTheme.darColors
    // The outer circle is 8 dp wider than the dot, a 4 dp ring band per side: the default 24 gives
    // 32 dp. Unselected, the border is 0 dp and transparent, so selecting never changes the size.
    Row(
        modifier = modifier
            .size((sizeDp + 8).dp)
            .clip(CircleShape)
            .border(if (selected) DarBorders.Active else 0.dp, if (selected) c.forestPrimary else Color.Transparent, CircleShape)
            .clickable(onClick = onClick)
            .semantics { this.contentDescription = contentDescription; this.selected = selected },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Color(Long) reads swatchHex as ARGB, so an opaque swatch needs its top byte set to 0xFF;
        // the sand hairline keeps pale swatches visible.
        Box(
            Modifier
                .size(sizeDp.dp)
                .clip(CircleShape)
                .background(Color(swatchHex))
                .border(DarBorders.Rule, c.sandHairline, CircleShape),
        )
    }
}

/** Section title with an optional small overline above it and an optional subtitle below. */
@Composable
fun DarSectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    eyebrow: String? = null,
    subtitle: String? = null,
) {
    val c = MaterialTheme.darColors
    // Eyebrow and subtitle are drawn only when non-null, with 4 dp between whichever lines remain.
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        if (eyebrow != null) {
            Text(text = eyebrow, style = MaterialTheme.typography.labelSmall, color = c.accentTerracotta)
        }
        Text(text = title, style = MaterialTheme.typography.headlineMedium, color = c.inkPrimary)
        if (subtitle != null) {
            Text(text = subtitle, style = MaterialTheme.typography.bodyMedium, color = c.inkSecondary)
        }
    }
}
