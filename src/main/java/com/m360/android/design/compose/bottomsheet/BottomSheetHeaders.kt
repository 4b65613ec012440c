/*
 * Provides the two header rows for bottom sheets. BottomSheetHeader puts a start-aligned title
 * before a close icon button. BottomSheetMenuHeader puts the title between a cancel text button
 * and an action the caller supplies. Both mark the title as an accessibility heading and take
 * their button content from BottomSheetHeaderComposables.
 */
package com.m360.android.design.compose.bottomsheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme

/** The title of a bottom sheet, with a button that closes it. */
@Composable
fun BottomSheetHeader(
    title: String,
    onDownButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the start gets padding, so the close button sits at the row's end edge.
    Row(
        modifier = modifier.fillMaxWidth().padding(start = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title all the width left after the button, so long titles wrap
        // instead of pushing the button out of the row.
        Text(
            text = title,
            modifier = Modifier.weight(1f).semantics { heading() },
            color = M360Theme.colors.foregroundNeutralBold,
            style = M360Theme.typography.smallTitle,
        )
        IconButton(onClick = onDownButtonClick, content = BottomSheetHeaderComposables.cancelIcon)
    }
}

/** The title of a menu sheet between a cancel button and an [action] of the caller's. */
@Composable
fun BottomSheetMenuHeader(
    title: String,
    onCancel: () -> Unit,
    action: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onCancel, content = BottomSheetHeaderComposables.cancelLabel)
        // The box spans the width between the cancel button and the action, so the title is
        // centered in that span. It is centered on the whole row only when both sides are equally
        // wide.
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            Text(
                text = title,
                modifier = Modifier.semantics { heading() },
                color = M360Theme.colors.foregroundNeutralBold,
                style = M360Theme.typography.bodyBold,
                textAlign = TextAlign.Center,
            )
        }
        // Placed last, the action sits at the row's end, and an empty slot adds nothing.
        action()
    }
}

/**
 * Renders both header kinds, inside the theme they read their colors and typography from.
 */
@Preview
@Composable
private fun BottomSheetHeaderPreview() = M360Theme { BottomSheetHeaderComposables.headersPreview() }
