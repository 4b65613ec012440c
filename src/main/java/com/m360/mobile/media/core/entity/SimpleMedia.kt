package com.m360.mobile.media.core.entity

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.util.Id

/**
 * The little a thumbnail needs to know of a media.
 */
data class SimpleMedia(
    val id: Id<Media>,
    val companyId: Id<Company>,
    val mediaType: MediaType,
    val self: String?,
)
