/*
 * Asks the course repository for the course's import job in the current content language and
 * reduces the answer to a flag.
 */
package com.m360.mobile.rustici.core.interactor

import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.ImportJob
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository

/** Whether the import of the course's content, in the current language, is complete. */
class CourseImportStatusChecker(
    private val courseRepository: CourseRepository,
    private val localeRepository: LocaleRepository,
) {
    /**
     * Returns true only for Status.Complete, so any other status gives false. A repository failure
     * passes through as the second side.
     */
    suspend fun isImportComplete(courseId: Id<Course>): Either<Boolean, Throwable> =
        courseRepository.getImportJobStatus(courseId, localeRepository.getCurrentContentLanguage()).map { it.status == ImportJob.Status.Complete }
}
