package com.m360.android.media.ui.mediapreview.view

import android.widget.ImageView
import androidx.compose.runtime.Composable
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
    // The factory runs once per view and captures the first preview's id in the listener, while
    // update only refreshes the displayed preview and scale type on each recomposition.
    AndroidView(
        factory = { context ->
            MediaPreviewView(context)
                .apply {
                    setMediaPreview(preview, type)
                    listener = (
                        object : MediaPreviewView.Listener {
                            override fun onMediaSelection() {
                                onSelected(preview.id)
                            }

                            override fun onShareMedia() {
                                onShared(preview.id)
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
