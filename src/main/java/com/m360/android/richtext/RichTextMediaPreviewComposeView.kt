/*
 * Chooses how a rich text media is drawn from its ui model: a centered spinner while loading, an
 * embedded web page at 16:9 for an embed, and otherwise the shared media preview card. The embed
 * page gets a JavaScript bridge object that opens medias through the MediaViewerLauncher taken
 * from Koin.
 */
package com.m360.android.richtext

import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.m360.android.media.ui.mediapreview.view.MediaPreviewComposeView
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.richtext.RichTextMediaUiModel
import com.m360.mobile.util.Id
import org.koin.compose.koinInject

/**
 * Width over height; with fillMaxWidth, a frame 360dp wide is 202.5dp tall.
 */
private const val EMBED_RATIO = 16f / 9f

/** A media of a rich text: a spinner while it loads, then its preview card or, for an embed, its frame. */
@Composable
fun RichTextMediaPreviewComposeView(
    model: RichTextMediaUiModel,
    onClick: () -> Unit,
    onShare: (Id<Media>) -> Unit,
    modifier: Modifier = Modifier,
    showControls: Boolean = false,
) {
    // The branches are tried in order, so an embed frame wins over a preview when both are set. A
    // Content with neither, or any other model type, draws nothing.
    when {
        model is RichTextMediaUiModel.Loading -> Box(modifier, contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        model is RichTextMediaUiModel.Content && model.embedMediaFrame != null -> EmbedFrame(model.embedMediaFrame, modifier)
        // The share button shows only when the caller asks for controls and the preview itself
        // allows sharing. The selection callback ignores its argument and just calls onClick.
        model is RichTextMediaUiModel.Content && model.mediaPreview != null -> MediaPreviewComposeView(
            preview = model.mediaPreview.copy(showsShareMediaButton = showControls && model.mediaPreview.showsShareMediaButton),
            onSelected = { onClick() },
            modifier = modifier,
            onShared = onShare,
        )
    }
}

/** The embed's page, whose links to medias open through the launcher. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun EmbedFrame(url: String, modifier: Modifier) {
    val launcher = koinInject<MediaViewerLauncher>()
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                // The bridge is visible to the page's scripts under the name OpenMediaInterface,
                // and its launcher is set before the page starts loading.
                addJavascriptInterface(OpenMediaInterface(context).apply { mediaViewerLauncher = launcher }, "OpenMediaInterface")
                // The factory runs only once, so the url is loaded when the view is first created;
                // a later model with a different url does not reload the frame.
                loadUrl(url)
            }
        },
        modifier = modifier.fillMaxWidth().aspectRatio(EMBED_RATIO),
    )
}
