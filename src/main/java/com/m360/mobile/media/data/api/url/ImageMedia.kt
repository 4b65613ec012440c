/*
 * Builds an image media's full and thumbnail urls; the thumbnail url adds thumbnail=true to the
 * same path and company query.
 */
package com.m360.mobile.media.data.api.url

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Id

object ImageMedia {
    fun getImageUrl(mediaApiUrl: String, mediaId: Id<Media>, companyId: Id<Company>): String =
        "$mediaApiUrl/medias/get/images/${mediaId.raw}?company=${companyId.raw}"

    fun getThumbnailUrl(mediaApiUrl: String, mediaId: Id<Media>, companyId: Id<Company>): String =
        "$mediaApiUrl/medias/get/images/${mediaId.raw}?company=${companyId.raw}&thumbnail=true"
}
