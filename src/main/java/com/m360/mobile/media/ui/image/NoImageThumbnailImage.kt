/*
 * Shows a placeholder in an ImageView for media without a picture: any Coil request on the view is
 * cancelled first, then the view gets either a plain background colour or a PlaceholderDrawable
 * that combines the icon with that colour.
 */
package com.m360.mobile.media.ui.image

import android.content.Context
import android.widget.ImageView
import coil3.util.CoilUtils
import com.m360.android.design.toColorInt
import com.m360.mobile.design.M360Color
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.Image

class NoImageThumbnailImage(
    private val backgroundColor: M360Color,
    private val iconResId: String? = null,
) : Image {
    override fun showInto(
        imageView: ImageView,
        listener: Image.Listener?,
    ) {
        // Cancelling first stops an earlier asynchronous load from later replacing the
        // placeholder.
        CoilUtils.dispose(imageView)
        if (this.iconResId == null) {
            imageView.setBackgroundColor(this.backgroundColor.toColorInt(imageView.context))
        } else {
            imageView.setImageDrawable(
                PlaceholderDrawable(
                    context = imageView.context,
                    imageResId = Drawables.getRes(id = this.iconResId),
                    backgroundColor = this.backgroundColor.toColorInt(imageView.context),
                ),
            )
        }
    }
}
