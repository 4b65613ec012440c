/*
 * Sealed set of viewer destinations for a media. Each variant carries the media id plus what its
 * viewer needs, so an exhaustive when covers every viewer.
 */
package com.m360.mobile.media.ui.navigation

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Id

/**
 * The viewer a media opens in, with what that viewer needs.
 */
sealed class MediaViewerNavigation {
    /**
     * Every variant has this, so callers can read the media id without matching on the variant.
     */
    abstract val mediaId: Id<Media>

    data class Video(override val mediaId: Id<Media>) : MediaViewerNavigation()
    /**
     * VideoFile and ImageFile carry a localUrl alongside the id, as LocaleFile does.
     */
    data class VideoFile(val localUrl: String, override val mediaId: Id<Media>) : MediaViewerNavigation()
    data class Image(override val mediaId: Id<Media>, val companyId: Id<Company>) : MediaViewerNavigation()
    data class ImageFile(val localUrl: String, override val mediaId: Id<Media>) : MediaViewerNavigation()
    data class Pdf(override val mediaId: Id<Media>) : MediaViewerNavigation()
    data class Embed(val contentUrl: String, override val mediaId: Id<Media>) : MediaViewerNavigation()
    data class Web(val url: String, override val mediaId: Id<Media>) : MediaViewerNavigation()
    /**
     * Start and end times may be null, matching ApiMedia, where both are optional.
     */
    data class Youtube(
        val videoId: String,
        val videoStartTime: Int?,
        val videoEndTime: Int?,
        override val mediaId: Id<Media>,
    ) : MediaViewerNavigation()
    data class Dailymotion(val videoId: String, override val mediaId: Id<Media>) : MediaViewerNavigation()

    /** A downloaded file that an app of the device opens. */
    data class LocaleFile(val localUrl: String, override val mediaId: Id<Media>) : MediaViewerNavigation()
}
