/*
 * Lowercase labels for posted messages, and the mapping from a post's collection to its origin.
 */
package com.m360.mobile.forum.analytics

import com.m360.mobile.forum.core.entity.PostCollectionType

enum class PostMessageType {
    MESSAGE;

    fun toAmplitudeJsonString() = name.lowercase()
}

/** Where a message is posted: a group, a user's wall or a training's forum. */
enum class PostMessageOrigin {
    GROUP, USER, TRAINING;

    fun toAmplitudeJsonString() = name.lowercase()
}

/**
 * Groups and Users map directly; every other collection type counts as TRAINING.
 */
fun PostCollectionType.toPostMessageOrigin(): PostMessageOrigin = when (this) {
    PostCollectionType.Groups -> PostMessageOrigin.GROUP
    PostCollectionType.Users -> PostMessageOrigin.USER
    else -> PostMessageOrigin.TRAINING
}
