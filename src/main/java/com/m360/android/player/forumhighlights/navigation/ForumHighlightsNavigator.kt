/*
 * Turns forum-highlights navigation events into Android actions. navigate dispatches on the event
 * subtype. For ShowComments it builds a PlayerForumActivity intent from the event's question id
 * and element type plus the Params ids, then starts it from the held context.
 */
package com.m360.android.player.forumhighlights.navigation

import android.content.Context
import android.content.Intent
import android.util.Log
import com.m360.android.forum.ui.forum.view.PlayerForumActivity
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.forumhighlights.navigation.ForumHighlightsNavigation
import com.m360.mobile.util.Id

class ForumHighlightsNavigator(
    val context: Context,
    val params: Params,
) {

    fun navigate(navigation: ForumHighlightsNavigation) {
        when (navigation) {
            is ForumHighlightsNavigation.ShowComments -> showComments(navigation.questionId, navigation.elementType)
            is ForumHighlightsNavigation.ShowUser -> showUser(navigation.userId)
        }
    }

    private fun showComments(questionId: Id<CourseElement>, elementType: CourseElement.Type) {
        val intent = PlayerForumActivity.newIntent(
            context,
            questionId,
            elementType,
            params.courseId,
            params.pathSessionId,
        )
        context.startActivity(intent)
    }

    private fun showUser(userId: String) {
        Log.d("tag", "show User $userId")
    }

    /**
     * Course-level ids used for every comments navigation; a null pathSessionId is passed to the
     * intent unchanged.
     */
    data class Params(
        val courseId: String,
        val pathSessionId: String?,
    )
}
