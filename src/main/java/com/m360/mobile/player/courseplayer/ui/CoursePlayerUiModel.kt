/*
 * Models what a course player screen can show: a loading state, content, or a failure holding an
 * error placeholder. Content pairs overall time, progress and navigation flags with an ordered
 * list of pages, and each page variant carries only the ids and flags its screen needs.
 */
package com.m360.mobile.player.courseplayer.ui

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.PlayerProgressSummaryUiModel
import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.util.Id
import kotlin.time.Duration

sealed class CoursePlayerUiModel {
    object Loading : CoursePlayerUiModel()
    data class Content(
        val spentTime: Duration,
        val progress: Int,
        val summary: PlayerProgressSummaryUiModel,
        val pages: List<Page>,
        val isPreviousAccessible: Boolean,
        val isNextAccessible: Boolean,
    ) : CoursePlayerUiModel() {
        /**
         * CourseElement and RusticiElement carry an attempt id and an isActive flag, Correction
         * has neither, and End holds no course element at all.
         */
        sealed class Page {
            data class CourseElement(
                val courseElement: com.m360.mobile.course.core.entity.CourseElement,
                val courseId: Id<Course>,
                val attemptId: Id<Attempt>,
                val isActive: Boolean,
                val isSocialActionsEnabled: Boolean,
            ) : Page()

            data class Correction(
                val courseElement: com.m360.mobile.course.core.entity.CourseElement,
                val courseId: Id<Course>,
                val isSocialActionsEnabled: Boolean,
            ) : Page()

            data class End(
                val courseId: Id<Course>,
                val isSocialActionsEnabled: Boolean,
                val isFinished: Boolean,
                val pathSessionId: String?,
            ) : Page()

            /**
             * courseId is typed Id<RusticiCourse>, so the compiler rejects passing it where an
             * Id<Course> is expected.
             */
            data class RusticiElement(
                val attemptId: Id<Attempt>,
                val courseElement: com.m360.mobile.course.core.entity.CourseElement,
                val courseId: Id<RusticiCourse>,
                val isActive: Boolean,
            ) : Page()
        }
    }

    data class Failed(
        val placeholderContent: ErrorUiModel,
    ) : CoursePlayerUiModel()
}
