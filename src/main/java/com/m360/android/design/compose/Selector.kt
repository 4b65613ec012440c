/*
 * Draws a two-option segmented selector: an outlined row holding two equal-width Option boxes. The
 * caller owns the selection through isLeftSelected and receives taps through the two callbacks,
 * and the row changes no state itself. Each option is exposed as a tab and reports whether it is
 * selected.
 */
package com.m360.android.design.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme

/** Two options side by side, one of them selected. */
@Composable
fun Selector(
    selectLeft: () -> Unit,
    selectRight: () -> Unit,
    leftText: String,
    rightText: String,
    isLeftSelected: Boolean,
    modifier: Modifier = Modifier,
) {
    // The options use 6dp corners, a little tighter than this 8dp outline, which they sit 4dp
    // inside.
    val shape = RoundedCornerShape(8.dp)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .border(1.dp, M360Theme.colors.borderRegular, shape)
            .padding(4.dp),
    ) {
        Option(leftText, isLeftSelected, selectLeft)
        // Exactly one option is selected, because the right one takes the negation of
        // isLeftSelected.
        Option(rightText, !isLeftSelected, selectRight)
    }
}

@Composable
private fun RowScope.Option(text: String, selected: Boolean, onClick: () -> Unit) {
    val colors = M360Theme.colors
    // weight(1f) splits the row evenly. A tap calls onClick even on the option already selected.
    // The fill comes before clickable, so the ripple draws over it.
    Box(
        modifier = Modifier
            .weight(1f)
            .background(if (selected) colors.buttonPrimary else colors.buttonSecondary, RoundedCornerShape(6.dp))
            .clickable(role = Role.Tab, onClick = onClick)
            .semantics { this.selected = selected }
            .padding(8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The text color flips with the fill, so the label reads on either background.
        Text(
            text = text,
            color = if (selected) colors.onButtonPrimary else colors.foregroundNeutralDefault,
            style = M360Theme.typography.label,
        )
    }
}

@Preview
@Composable
private fun SelectorPreview() = M360Theme { LeftSelectedSelector() }
