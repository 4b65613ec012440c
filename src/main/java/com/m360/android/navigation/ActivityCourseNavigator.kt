/*
 * Turns each CourseNavigation request into a launch of CourseActivity, choosing the AttemptContext
 * by variant. navigate dispatches on the variant, and all branches build the intent through
 * makeIntent, which wraps the attempt context in CourseActivity.Params. Free courses also build a
 * HomeActivity intent from the originating tab and group and pass it to the project's
 * startActivity extension. Path courses are started for a result with
 * CoursePlayerActivity.CLEAR_STACK_REQUEST, while challenge courses are started plainly.
 */
package com.m360.android.navigation

import android.app.Activity
import android.content.Intent
import com.m360.android.player.courseplayer.ui.view.CoursePlayerActivity
import com.m360.android.ui.course.view.CourseActivity
import com.m360.android.ui.home.HomeActivity
import com.m360.android.ui.home.navigation.ActivityHomeNavigator
import com.m360.android.util.extensions.startActivity
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.util.toId

class ActivityCourseNavigator(
    private val context: Activity
) : CourseNavigator {

    /**
     * Each branch converts the course id string to a typed id with toId before building the
     * attempt context.
     */
    override fun navigate(courseNavigation: CourseNavigation) {
        when (courseNavigation) {
            is CourseNavigation.FreeCourse -> navigateToFreeCourse(courseNavigation)
            is CourseNavigation.PathCourse -> navigateToPathCourse(courseNavigation)
            is CourseNavigation.ChallengeCourse -> context.startActivity(makeIntent(AttemptContext.Challenge(courseNavigation.courseId.toId())))
        }
    }

    private fun navigateToFreeCourse(navigation: CourseNavigation.FreeCourse) {
        // A free attempt carries only the course id, with no session.
        val attemptContext = AttemptContext.Free(navigation.courseId.toId())
        val parentIntent = HomeActivity.createIntent(
            context,
            navigation.fromTab?.let { with(ActivityHomeNavigator) { it.toId() } },
            navigation.groupId
        )
        context.startActivity(makeIntent(attemptContext), parentIntent)
    }

    private fun navigateToPathCourse(navigation: CourseNavigation.PathCourse) {
        // Path attempts carry the course id and the path session id, with null as the third
        // argument.
        val attemptContext = AttemptContext.Path(
            navigation.courseId.toId(),
            navigation.pathSessionId,
            null
        )
        val intent = makeIntent(attemptContext)
        if (context is Activity) {
            // The CLEAR_STACK_REQUEST code lets the result come back to this activity's
            // onActivityResult.
            context.startActivityForResult(intent, CoursePlayerActivity.CLEAR_STACK_REQUEST)
        } else {
            context.startActivity(intent)
        }
    }

    private fun makeIntent(attemptContext: AttemptContext): Intent {
        val intent = CourseActivity.createIntent(context, CourseActivity.Params(attemptContext))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }
}
