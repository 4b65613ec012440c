/*
 * Three states the course screen can show: loading, an error built from a mapped failure, or
 * content for a loaded course with its attempt, context and download status.
 */
package com.m360.mobile.player.course.ui

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ModuleUiModel
import com.m360.mobile.util.Id

sealed class CourseUiModel {
    data class Content(
        val attemptId: Id<Attempt>?,
        val attemptContext: AttemptContext,
        val course: ModuleUiModel.Course,
        val shouldStartCourse: Boolean,
        val isCourseDownloaded: Boolean,
    ) : CourseUiModel()

    data class Error(
        val error: ErrorUiModel,
    ) : CourseUiModel()

    object Loading : CourseUiModel()
}
