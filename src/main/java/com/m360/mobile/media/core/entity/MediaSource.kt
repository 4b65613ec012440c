/*
 * Names the owner of an upload by its id and by which of three collections it belongs to.
 */
package com.m360.mobile.media.core.entity

/**
 * The entity an uploaded media belongs to.
 */
data class MediaSource(
    val sourceId: String,
    val sourceType: Collection,
) {
    enum class Collection { User, Group, Course }
}
