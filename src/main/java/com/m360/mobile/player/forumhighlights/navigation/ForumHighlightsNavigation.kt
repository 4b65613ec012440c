/*
 * The destinations reachable from the forum highlights.
 */
package com.m360.mobile.player.forumhighlights.navigation

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Id
import com.m360.mobile.util.navigation.Navigation

sealed class ForumHighlightsNavigation : Navigation() {
    /** The forum of the element. */
    data class ShowComments(val questionId: Id<CourseElement>, val elementType: CourseElement.Type) : ForumHighlightsNavigation()

    /**
     * userId is the raw id of a post's author.
     */
    data class ShowUser(val userId: String) : ForumHighlightsNavigation()
}
