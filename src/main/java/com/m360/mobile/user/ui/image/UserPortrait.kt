/*
 * Shows a user's media content in an ImageView as a circle-cropped image through Coil. The user
 * icon appears while loading, when there is no data and when loading fails. DefaultPortrait holds
 * empty media content.
 */
package com.m360.mobile.user.ui.image

import android.widget.ImageView
import coil3.request.error
import coil3.request.fallback
import coil3.request.placeholder
import coil3.request.transformations
import coil3.transform.CircleCropTransformation
import com.m360.android.media.ui.image.loadMediaContent
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.user.R
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Image

data class UserPortrait(override val mediaContent: MediaContent) : MediaContentImage {

    override fun showInto(imageView: ImageView, listener: Image.Listener?) {
        imageView.loadMediaContent(mediaContent) {
            // Coil applies transformations only to a successfully loaded image, so the icon
            // drawables are not cropped.
            transformations(CircleCropTransformation())
            placeholder(R.drawable.ic_user)
            // The fallback covers null data and the error covers a failed request.
            fallback(R.drawable.ic_user)
            error(R.drawable.ic_user)
        }
    }

    companion object {
        /** A portrait with nothing to load: the user icon. */
        val DefaultPortrait = UserPortrait(MediaContent(Id<Any>(""), null, null))
    }
}
