package com.m360.mobile.forum.ui.createpost.model

import com.m360.mobile.forum.core.entity.PostCollectionType

/** Where the post goes; a null [targetId] with Groups is the main feed, whose group the user picks. */
data class CreatePostParams(
    val collectionType: PostCollectionType,
    val targetId: String?,
    val courseId: String?,
    val pathSessionId: String?,
    val shouldParseTrainingPreviews: Boolean,
)
