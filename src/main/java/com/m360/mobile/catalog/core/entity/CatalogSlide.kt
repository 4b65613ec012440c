package com.m360.mobile.catalog.core.entity

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Id

/**
 * A slide of the discover carousel; a slide without url leads nowhere.
 */
data class CatalogSlide(
    val title: String?,
    val url: String?,
    val imageId: Id<Media>?,
)
