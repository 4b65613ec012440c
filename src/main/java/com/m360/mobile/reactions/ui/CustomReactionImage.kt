/*
 * Turns a group's custom reaction choices into images an ImageView can show. The factory looks up
 * the media id for a reaction type and resolves it, with the company id, through the media content
 * repository.
 */
package com.m360.mobile.reactions.ui

import android.widget.ImageView
import com.m360.android.media.ui.image.loadMediaContent
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.reactions.core.entity.CustomReactions
import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.util.ui.Image

/** The picture a group chose for a reaction. */
data class CustomReactionImage(override val mediaContent: MediaContent) : MediaContentImage {
    /**
     * Loading goes through loadMediaContent alone; the listener is not passed on.
     */
    override fun showInto(imageView: ImageView, listener: Image.Listener?) = imageView.loadMediaContent(mediaContent)
}

class CustomReactionImageFactory(private val mediaContentRepository: MediaContentRepository) {
    /**
     * Returns null when images has no entry for the type, and the repository is then not called.
     */
    fun create(customReactions: CustomReactions, type: Reactions.Type): CustomReactionImage? =
        customReactions.images[type]?.let { CustomReactionImage(mediaContentRepository.getCustomReactionImage(it, customReactions.companyId)) }
}
