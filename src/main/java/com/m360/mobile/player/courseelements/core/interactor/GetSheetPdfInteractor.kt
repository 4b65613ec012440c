/*
 * Fetches a course sheet as a PDF file through the course element repository and returns the path
 * of the file it gives.
 */
package com.m360.mobile.player.courseelements.core.interactor

import com.m360.mobile.course.core.boundary.CourseElementRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

/** Downloads a sheet as a PDF named after its title. */
class GetSheetPdfInteractor(private val courseElementRepository: CourseElementRepository) {
    /**
     * The repository takes the sheet id before the course id. A success is wrapped in a Response,
     * and a failure is passed on unchanged.
     */
    suspend fun execute(request: Request): Either<Response, Throwable> =
        courseElementRepository.getSheetPDF(request.sheetId, request.courseId, request.sheetTitle).mapFirst(::Response)

    data class Request(val courseId: Id<Course>, val sheetId: Id<CourseElement>, val sheetTitle: String)

    data class Response(val filePath: String)
}
