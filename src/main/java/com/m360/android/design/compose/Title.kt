/*
 * Shows a centred title inside a row, in the theme's small-title style and neutral bold colour,
 * tagged with the given accessibility id and marked as a heading for accessibility services.
 */
package com.m360.android.design.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId

@Composable
fun RowScope.Title(
    title: String,
    accessibilityId: String,
    modifier: Modifier = Modifier
) {
    Text(
        modifier = modifier
            .accessibilityId(accessibilityId)
            .semantics(mergeDescendants = false) {
                // Marking it as a heading lets screen readers jump between headings;
                // mergeDescendants is false, so this node does not take in its children's
                // semantics.
                heading()
            },
        text = title,
        color = M360Theme.colors.foregroundNeutralBold,
        style = M360Theme.typography.smallTitle,
        textAlign = TextAlign.Center
    )
}
