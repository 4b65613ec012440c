/*
 * Locates an entity's file remotely, locally or both. The interactors read local.filePath after a
 * download and treat a missing local part as a failure.
 */
package com.m360.mobile.media.core.entity

import com.m360.mobile.util.Id

/**
 * Where the file of an entity (media, user portrait, course image...) can be found: its remote
 * url, its local copy, or both.
 */
data class MediaContent(
    val entityId: Id<*>,
    val remote: Remote?,
    val local: Local?,
) {
    data class Remote(
        val url: String,
        val resizing: Resizing? = null,
        val authentication: Authentication,
    ) {
        /**
         * None sends no credentials, while Token carries a token that may be null.
         */
        sealed class Authentication {
            data object None : Authentication()
            data class Token(val token: String?) : Authentication()
        }
    }

    /** How an image url may be resized to the size it is shown at. */
    enum class Resizing { Size, Width }

    /** A file on the device; outdated when the media changed since it was stored. */
    data class Local(
        val filePath: String,
        val outdated: Boolean,
    )
}
