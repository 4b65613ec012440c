/*
 * Lays out a list of media previews as a vertical column anchored at the top start, rendering each
 * entry with MediaPreviewComposeView. The same selection and share callbacks are handed to every
 * row unchanged, and each row reports the id of its own preview; an empty list yields an empty
 * column.
 */
package com.m360.android.media.ui.mediapreview.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaPreview
import com.m360.mobile.util.Id

@Composable
fun MediaPreviewContainerView(
    mediaPreviews: List<MediaPreview>,
    onMediaSelected: (Id<Media>) -> Unit,
    onMediaShared: (Id<Media>) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each row pads 8 dp above and below, so neighbouring rows end up 16 dp apart.
        mediaPreviews.forEach { preview ->
            MediaPreviewComposeView(
                preview = preview,
                onSelected = onMediaSelected,
                onShared = onMediaShared,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
            )
        }
    }
}
