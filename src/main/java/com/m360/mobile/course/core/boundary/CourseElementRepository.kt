/*
 * Access to course elements. getCourseElement reads with a freshness the caller gives and needs
 * the element's type. getCachedCourseElement reads only stored data. getSheetPDF downloads a sheet
 * to a file.
 */
package com.m360.mobile.course.core.boundary

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

interface CourseElementRepository {
    suspend fun getCourseElement(
        elementType: CourseElement.Type,
        elementId: Id<CourseElement>,
        freshness: Duration,
    ): Either<CourseElement, Throwable>

    /** Reads only what is stored, whatever its age. */
    suspend fun getCachedCourseElement(elementId: Id<CourseElement>): Either<CourseElement, Throwable>

    /** Downloads the sheet as a PDF file and gives its path. */
    suspend fun getSheetPDF(sheetId: Id<CourseElement>, courseId: Id<Course>, fileName: String): Either<String, Throwable>
}
