/*
 * Builds video thumbnail and video file URLs, choosing a file format from the formats a video
 * offers.
 */
package com.m360.mobile.media.data.api.url

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Id

object VideoMedia {
    /**
     * With a null `companyId`, the `?.raw` template writes "company=null".
     */
    fun getImageUrl(mediaApiUrl: String, mediaId: Id<Media>, companyId: Id<Company>?): String =
        "$mediaApiUrl/medias/get/videos/${mediaId.raw}?company=${companyId?.raw}&thumbnail=true"

    fun getFileUrl(
        mediaApiUrl: String,
        videoBaseUrl: String,
        mediaId: Id<Media>,
        companyId: Id<Company>,
        formats: List<String>,
        extension: String?,
    ): String {
        // Prefer 480p, else the first available format; without any format fall back to the API URL
        val format = "480p".takeIf { it in formats } ?: formats.firstOrNull()
            ?: return "$mediaApiUrl/medias/get/videos/${mediaId.raw}?company=${companyId.raw}"
        // For example, formats ["720p", "1080p"] with extension "mp4" give
        // "<videoBaseUrl>/<company>/<media>@720p.mp4". A null extension is written as "null".
        return "$videoBaseUrl/${companyId.raw}/${mediaId.raw}@$format.$extension"
    }
}
