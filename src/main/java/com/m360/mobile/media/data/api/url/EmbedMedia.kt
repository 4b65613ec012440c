/*
 * Builds an embed media's thumbnail url under the media API's embeds path, scoped to the company
 * by query.
 */
package com.m360.mobile.media.data.api.url

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Id

object EmbedMedia {
    fun getThumbnailUrl(mediaApiUrl: String, mediaId: Id<Media>, companyId: Id<Company>): String =
        "$mediaApiUrl/medias/get/embeds/${mediaId.raw}?company=${companyId.raw}&thumbnail=true"
}
