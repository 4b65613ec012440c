/*
 * Turns each in-element navigation into the matching call on the host navigator, passing along
 * only the fields that call needs; it holds no state of its own.
 */
package com.m360.android.player.courseelements.navigation

import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.util.navigation.Navigator

/** Hands an element screen's navigation to the activity hosting it. */
class CourseElementNavigator(private val host: CourseElementContract.Navigator) : Navigator<InCourseElementNavigation> {
    /**
     * One branch per navigation kind; as an expression, the when returns whatever the host call
     * returns.
     */
    override fun navigate(navigation: InCourseElementNavigation) = when (navigation) {
        is InCourseElementNavigation.QuestionAnswered -> host.onQuestionAnswered(navigation.courseElementId)
        is InCourseElementNavigation.Next -> host.onNext(navigation.courseElementId)
        is InCourseElementNavigation.MediaIsNotDownloaded -> host.onMediaIsNotDownloaded(navigation.isPdf)
        is InCourseElementNavigation.ShareMedia -> host.onShareMedia(navigation.path, navigation.isPdf)
    }
}
