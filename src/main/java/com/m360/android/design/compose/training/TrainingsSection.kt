/*
 * Lays out a section header above a horizontally scrolling row of training cards. The header is a
 * Row holding the title, an optional badge, a flexible spacer and an optional "see all" button.
 * The cards come from the caller's LazyListScope block; items only decides whether the row is
 * shown at all.
 */
package com.m360.android.design.compose.training

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.theme.M360Theme

/**
 * A titled row of training cards, which [content] lays out from [items]; an optional badge
 * follows the title, and a "see all" button ends the header while [seeAllVisible].
 */
@Composable
fun <T> TrainingsSection(
    title: String,
    items: List<T>,
    badgeText: String?,
    onSeeAll: () -> Unit,
    seeAllLabel: String,
    seeAllVisible: Boolean,
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit,
) {
    // fillMaxWidth is added after the caller's modifier, so the section always spans its parent's
    // width.
    Column(modifier = modifier.fillMaxWidth()) {
        // The 16.dp side padding matches the LazyRow's content padding, so the title lines up with
        // the first card.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Marked as a heading, so accessibility services can jump from section to section.
            Text(
                text = title,
                modifier = Modifier.semantics { heading() },
                color = M360Theme.colors.foregroundNeutralBold,
                style = M360Theme.typography.smallTitle,
            )
            // The badge is drawn only when badgeText is not null; an empty string still shows an
            // empty pill.
            badgeText?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .background(M360Theme.colors.badge, RoundedCornerShape(8.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    color = M360Theme.colors.onBadge,
                    style = M360Theme.typography.smallCaption,
                )
            }
            // Takes up all the width left over, which pushes the "see all" button to the end of
            // the header. With the button hidden, the spacer just fills the row.
            Spacer(Modifier.weight(1f))
            if (seeAllVisible) {
                TextButton(onClick = onSeeAll) {
                    Text(text = seeAllLabel, color = M360Theme.colors.highlight, style = M360Theme.typography.label)
                }
            }
        }
        // With no items, only the header is drawn. content is never called in that case, and items
        // is not passed to content, so the caller's block must emit the cards itself.
        if (items.isNotEmpty()) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                content = content,
            )
        }
    }
}
