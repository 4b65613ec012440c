/*
 * Builds a group's picture and logo urls; the logo is the picture's path plus "/logo", and both
 * carry the company query.
 */
package com.m360.mobile.media.data.api.url

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.util.Id

object GroupMedia {
    fun getImageUrl(mediaApiUrl: String, groupId: Id<*>, companyId: Id<Company>): String =
        "$mediaApiUrl/medias/group/${groupId.raw}?company=${companyId.raw}"

    fun getLogoUrl(mediaApiUrl: String, groupId: Id<*>, companyId: Id<Company>): String =
        "$mediaApiUrl/medias/group/${groupId.raw}/logo?company=${companyId.raw}"
}
