/*
 * Decides how a media's thumbnail is drawn. The factory asks the repository for the thumbnail
 * content and returns a silver placeholder only when that content has neither a remote nor a local
 * copy. Otherwise it returns a MediaThumbnailImage. That image loads a current local copy straight
 * away, or downloads the thumbnail on the main scope and then loads it. The download's Job is
 * stored in the ImageView's tag, so a later showInto on the same view cancels it before doing
 * anything else.
 */
package com.m360.android.media.ui.image

import android.widget.ImageView
import com.m360.mobile.design.Colors
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.core.entity.SimpleMedia
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.media.ui.image.MediaThumbnailFactory
import com.m360.mobile.media.ui.image.NoImageThumbnailImage
import com.m360.mobile.util.Either
import com.m360.mobile.util.ui.Image
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * A media's thumbnail is downloaded once into the thumbnail folder, then shown from there; a media
 * without a thumbnail gets a plain placeholder.
 */
class AndroidMediaThumbnailFactory(private val mediaRepository: MediaContentRepository) : MediaThumbnailFactory {

    override fun getThumbnail(media: Media): Image {
        val content = mediaRepository.getMediaThumbnail(SimpleMedia(media.internalMediaId, media.companyId, media.mediaType, media.self))
        // A remote-only content is still returned as a MediaThumbnailImage, because showInto can
        // download it.
        return if (content.remote == null && content.local == null) {
            NoImageThumbnailImage(Colors.onBackgroundSilver)
        } else {
            MediaThumbnailImage(content, mediaRepository)
        }
    }
}

internal class MediaThumbnailImage(
    override val mediaContent: MediaContent,
    private val mediaRepository: MediaContentRepository,
) : MediaContentImage {

    override fun showInto(imageView: ImageView, listener: Image.Listener?) {
        // A recycled view may still wait for another media's download.
        (imageView.getTag(TAG_KEY) as? Job)?.cancel()
        val local = mediaContent.local
        // An outdated local copy counts as missing and falls through to the download.
        if (local != null && !local.outdated) {
            imageView.loadMediaContent(mediaContent)
            return
        }
        // A failed download (Either.Second) falls back to the same placeholder the factory uses
        // for a media with no thumbnail.
        val job = MainScope().launch {
            when (val downloaded = mediaRepository.downloadMediaThumbnail(mediaContent)) {
                is Either.First -> imageView.loadMediaContent(downloaded.value)
                is Either.Second -> NoImageThumbnailImage(Colors.onBackgroundSilver).showInto(imageView, listener)
            }
        }
        imageView.setTag(TAG_KEY, job)
    }

    private companion object {
        val TAG_KEY = com.m360.android.R.id.mediaThumbnailJob
    }
}
