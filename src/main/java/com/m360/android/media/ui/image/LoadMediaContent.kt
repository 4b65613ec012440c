package com.m360.android.media.ui.image

import android.widget.ImageView
import coil3.load
import coil3.request.ImageRequest
import com.m360.mobile.media.core.entity.MediaContent
import java.io.File

/**
 * Loads the content into the view with Coil: its local copy when there is one, else its url.
 */
fun ImageView.loadMediaContent(mediaContent: MediaContent, builder: ImageRequest.Builder.() -> Unit = {}) {
    val data: Any? = mediaContent.local?.let { File(it.filePath) } ?: mediaContent.remote?.url
    load(data, builder = builder)
}
