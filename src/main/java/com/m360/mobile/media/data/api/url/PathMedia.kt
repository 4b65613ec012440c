/*
 * Builds a path's picture url, scoped to a company, and a library picture url, which carries no
 * company.
 */
package com.m360.mobile.media.data.api.url

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.util.Id

object PathMedia {
    fun getImageUrl(mediaApiUrl: String, pathId: Id<*>, companyId: Id<Company>): String =
        "$mediaApiUrl/medias/path/${pathId.raw}?company=${companyId.raw}"

    /** A picture of the path image library, by its name. */
    fun getLibraryImageUrl(mediaApiUrl: String, libraryImage: String): String =
        "$mediaApiUrl/medias/path/library/$libraryImage"
}
