package com.m360.mobile.media.core.entity

import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Image

/**
 * What a media preview shows: the media's image and name, its loading state and any error.
 */
data class MediaPreview(
    val id: Id<Media>,
    val image: Image,
    val name: String,
    val isLoading: Boolean = false,
    val showsShareMediaButton: Boolean,
    val mediaType: MediaType?,
    val error: String? = null,
)
