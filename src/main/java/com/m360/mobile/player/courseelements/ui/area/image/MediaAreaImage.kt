/*
 * Shows area-question media in an ImageView, with a blue background and a generic image icon set
 * first.
 */
package com.m360.mobile.player.courseelements.ui.area.image

import android.widget.ImageView
import coil3.size.Scale
import com.m360.android.design.toColorInt
import com.m360.android.media.ui.image.loadMediaContent
import com.m360.mobile.design.Colors
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.player.R
import com.m360.mobile.util.ui.Image

data class MediaAreaImage(
    override val mediaContent: MediaContent,
) : MediaContentImage {

    override fun showInto(imageView: ImageView, listener: Image.Listener?) {
        // Background and icon are set before the load starts, so they are what the view shows
        // while the content is fetched.
        imageView.setBackgroundColor(Colors.backgroundMediaBlue.toColorInt(imageView.context))
        imageView.setImageResource(R.drawable.ic_image)
        imageView.loadMediaContent(mediaContent) {
            // FIT scaling keeps the whole image within the view's bounds.
            scale(Scale.FIT)
            // Load outcomes reach the optional listener, and the request and result arguments are
            // ignored.
            this.listener(
                onError = { _, _ -> listener?.onError() },
                onSuccess = { _, _ -> listener?.onSuccess() },
            )
        }
    }
}
