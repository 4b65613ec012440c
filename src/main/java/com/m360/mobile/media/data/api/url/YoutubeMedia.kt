/*
 * Derives a YouTube thumbnail url from a video url.
 */
package com.m360.mobile.media.data.api.url

object YoutubeMedia {
    /** [self] is the video's page or embed url; its last path segment (or its v= parameter) is the video id. */
    fun getThumbnailUrl(self: String): String {
        // "watch?v=abc&t=5" gives abc; "embed/abc?rel=0" has no v= parameter and also gives abc.
        val videoId = self.substringAfter("v=", "").substringBefore('&').ifEmpty { self.substringBefore('?').substringAfterLast('/') }
        return "https://img.youtube.com/vi/$videoId/hqdefault.jpg"
    }
}
