package com.m360.android.media.ui.mediapreview.view

import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaPreview
import com.m360.mobile.util.Id

/**
 * Wraps the view-based MediaPreviewView for Compose and forwards selection and share events with
 * the preview id.
 */
@Composable
fun MediaPreviewComposeView(
    preview: MediaPreview,
    onSelected: (Id<Media>) -> Unit,
    modifier: Modifier = Modifier,
    type: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    onShared: (Id<Media>) -> Unit
) {
    val currentPreview by rememberUpdatedState(preview)
    val currentOnSelected by rememberUpdatedState(onSelected)
    val currentOnShared by rememberUpdatedState(onShared)
    // The factory runs once per view and the listener reads the latest preview's id and callbacks, while
    // update only refreshes the displayed preview and scale type on each recomposition.
    AndroidView(
        factory = { context ->
            MediaPreviewView(context)
                .apply {
                    setMediaPreview(preview, type)
                    listener = (
                        object : MediaPreviewView.Listener {
                            override fun onMediaSelection() {
                                currentOnSelected(currentPreview.id)
                            }

                            override fun onShareMedia() {
                                currentOnShared(currentPreview.id)
                            }
                        }
                    )
                }
        },
        modifier = modifier,
        update = {
            it.setMediaPreview(preview, type)
        }
    )
}
