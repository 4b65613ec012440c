/*
 * Builds user portrait and banner URLs on the media API, each with an optional timestamp
 * parameter.
 */
package com.m360.mobile.media.data.api.url

import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

object UserMedia {
    fun getPortraitUrl(mediaApiUrl: String, userId: Id<*>, timestamp: Timestamp?) =
        "$mediaApiUrl/medias/user/${userId.raw}${timestamp.asQueryParameter("?")}"

    fun getBannerUrl(mediaApiUrl: String, userId: Id<*>, timestamp: Timestamp?) =
        "$mediaApiUrl/medias/user/${userId.raw}/banner?w=1080&h=720" +
            "${timestamp.asQueryParameter("&")}"

    /**
     * Null yields an empty string. Otherwise, prefix "&" and 1000 ms yield "&timestamp=1000".
     */
    private fun Timestamp?.asQueryParameter(prefix: String): String =
        this?.let { "${prefix}timestamp=${it.milliseconds}" } ?: ""
}
