/*
 * Closes the post-creation screen after a publish. It returns RESULT_OK with an intent built from
 * the post id and, when the post was pinned, the pinned group's name.
 */
package com.m360.android.forum.ui.createpost.view

import android.app.Activity
import com.m360.mobile.forum.ui.createpost.model.CreatePostNavigation
import kotlinx.coroutines.delay

/** Leaves the published message in view a moment, then finishes with the post (and its pin's group). */
internal suspend fun postPublishedNavigation(navigation: CreatePostNavigation.PostPublished, activity: Activity) {
    // This call suspends, so a cancelled caller never sets the result or finishes the activity.
    delay(CreatePostActivity.FINISHED_DELAY)
    val result = navigation.pinnedGroupName?.let { CreatePostActivity.createPinnedResultIntent(navigation.postId, it) }
        ?: CreatePostActivity.createResultIntent(navigation.postId)
    activity.setResult(Activity.RESULT_OK, result)
    activity.finish()
}
