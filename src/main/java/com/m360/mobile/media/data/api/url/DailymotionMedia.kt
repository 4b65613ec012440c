/*
 * Builds a thumbnail url from a video url: ".../video/x7abc?autoplay=1" gives the id x7abc.
 */
package com.m360.mobile.media.data.api.url

object DailymotionMedia {
    /** [self] is the video's url; its last path segment is the video id. */
    fun getThumbnailUrl(self: String): String =
        "https://www.dailymotion.com/thumbnail/video/${self.substringBefore('?').substringAfterLast('/')}"
}
