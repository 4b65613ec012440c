/*
 * Display data for a profile header, and a banner image type that loads its media content straight
 * into an ImageView.
 */
package com.m360.mobile.profile.ui

import android.widget.ImageView
import com.m360.android.media.ui.image.loadMediaContent
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.util.ui.Image

/**
 * MyProfilePresenter sets the optional texts to null when blank, so a null means the field was
 * blank in the profile.
 */
data class UserHeaderUiModel(
    val bannerImage: Image?,
    val portraitImage: Image?,
    val name: String,
    val title: String?,
    val twitterUrl: String?,
    val linkedInUrl: String?,
    val biography: String?,
)

/** The user's banner, shown as it is. */
data class UserBannerImage(override val mediaContent: MediaContent) : MediaContentImage {
    /**
     * The listener is not passed on to the loader.
     */
    override fun showInto(imageView: ImageView, listener: Image.Listener?) = imageView.loadMediaContent(mediaContent)
}
