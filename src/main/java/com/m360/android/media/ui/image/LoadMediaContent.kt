/*
 * Both loaders hand Coil the same source from the private data property, so views and Compose
 * choose between the local file and the url in the same way.
 */
package com.m360.android.media.ui.image

import android.widget.ImageView
import androidx.compose.runtime.Composable
import coil3.compose.AsyncImagePainter
import coil3.compose.LocalPlatformContext
import coil3.compose.rememberAsyncImagePainter
import coil3.load
import coil3.request.ImageRequest
import com.m360.mobile.media.core.entity.MediaContent
import java.io.File

/**
 * Loads the content into the view with Coil: its local copy when there is one, else its url.
 */
fun ImageView.loadMediaContent(mediaContent: MediaContent, builder: ImageRequest.Builder.() -> Unit = {}) {
    load(mediaContent.data, builder = builder)
}

/** The same for Compose; null content shows the builder's fallback. */
@Composable
fun rememberMediaContentPainter(mediaContent: MediaContent?, builder: ImageRequest.Builder.() -> Unit = {}): AsyncImagePainter =
    rememberAsyncImagePainter(ImageRequest.Builder(LocalPlatformContext.current).data(mediaContent?.data).apply(builder).build())

/**
 * A local file wins over the url even when it is marked outdated. With neither source, data is
 * null.
 */
private val MediaContent.data: Any? get() = local?.let { File(it.filePath) } ?: remote?.url
