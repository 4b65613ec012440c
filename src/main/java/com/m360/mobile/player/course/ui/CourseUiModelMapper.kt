/*
 * Builds the course screen's content from the loaded course, its stats, its author and the latest
 * attempt. The attempt is split into a resumable one (unfinished) or a finished one. The same
 * attempt drives the line of details, the language, the action label and the progress.
 */
package com.m360.mobile.player.course.ui

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptOptions
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseStats
import com.m360.mobile.course.ui.image.CourseImageFactory
import com.m360.mobile.course.ui.mapper.ExternalContentLabelMapper
import com.m360.mobile.design.ModuleUiModel
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.ui.Strings
import java.util.Locale

class CourseUiModelMapper(
    private val courseImageFactory: CourseImageFactory,
    private val userImageFactory: UserImageFactory,
    private val externalContentLabelMapper: ExternalContentLabelMapper,
) {
    /**
     * An unfinished attempt is resumed, a finished one restarted; a course opened from a path or a
     * challenge starts at once. The language is the attempt's, else the content language.
     */
    fun getContentUiModel(
        course: Course,
        courseStats: CourseStats?,
        author: User?,
        attempt: Attempt?,
        context: AttemptContext,
        options: AttemptOptions?,
        connectionMandatory: Boolean,
        isCourseDownloadable: Boolean,
        isCourseDownloaded: Boolean,
        currentContentLanguage: String,
    ): CourseUiModel.Content {
        // This is null when there is no attempt or the attempt is finished. Only an unfinished
        // attempt supplies the id to resume and the progress shown.
        val resumable = attempt?.takeUnless { it.isFinished }
        // listOfNotNull drops the missing parts. For example, a course with no duration, with
        // stats, and downloadable but not yet downloaded, gets two details: the stats line, then
        // the downloadable label.
        val details = listOfNotNull(
            course.duration?.let { Strings.format("course_duration", it.value) },
            courseStats?.let { Strings.format("course_stats", it.success, it.views) },
            when {
                // Only one availability label shows, in this order of priority: downloaded,
                // downloadable, connection mandatory.
                isCourseDownloaded -> Strings.get("course_downloaded")
                isCourseDownloadable -> Strings.get("course_downloadable")
                connectionMandatory -> Strings.get("course_connection_mandatory")
                else -> null
            },
        )
        // When the external content label is given, it replaces the author's name. Each language
        // is named in its own language, so "fr" becomes "français" and "de" becomes "Deutsch". The
        // attempt's language wins even when the attempt is finished. Otherwise the course's
        // current language is used, and an empty one falls back to the content language.
        return CourseUiModel.Content(
            attemptId = resumable?.id,
            attemptContext = context,
            course = ModuleUiModel.Course(
                title = course.name,
                description = course.description,
                image = courseImageFactory.getImage(course.id, course.companyId),
                author = externalContentLabelMapper.map(course) ?: author?.name,
                authorImage = author?.let { userImageFactory.getPortrait(it.id) },
                details = details,
                languages = course.languages.map { ModuleUiModel.Language(it, Locale(it).getDisplayLanguage(Locale(it))) },
                language = attempt?.language ?: course.currentLanguage.ifEmpty { currentContentLanguage },
                actionLabel = Strings.get(
                    when {
                        // The labels are checked in this order, so a finished attempt (resumable
                        // null, attempt present) gets the restart label.
                        resumable != null -> "course_resume"
                        attempt != null -> "course_restart"
                        else -> "course_start"
                    },
                ),
                progress = resumable?.progress,
            ),
            shouldStartCourse = context !is AttemptContext.Free,
            isCourseDownloaded = isCourseDownloaded,
        )
    }
}
