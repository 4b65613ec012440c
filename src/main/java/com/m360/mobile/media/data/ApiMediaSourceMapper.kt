/*
 * Converts a domain media source to its API form; the when has no else branch, so a new collection
 * fails to compile until it is mapped here.
 */
package com.m360.mobile.media.data

import com.m360.mobile.media.core.entity.MediaSource
import com.m360.mobile.media.data.api.ApiMediaSource

internal fun MediaSource.toApi() = ApiMediaSource(
    _id = sourceId,
    collection = when (sourceType) {
        MediaSource.Collection.User -> ApiMediaSource.Collection.users
        MediaSource.Collection.Group -> ApiMediaSource.Collection.groups
        MediaSource.Collection.Course -> ApiMediaSource.Collection.courses
    },
)
