/*
 * Fetches sheets, questions and polls by building a relative path from the element's raw id,
 * decoding the response body and mapping it to a domain model. It also downloads a sheet's PDF to
 * a path chosen by the caller. Each method returns an Either rather than throwing.
 */
package com.m360.mobile.course.data.api

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.data.FileDownloader
import com.m360.mobile.media.data.api.url.MediaContentUrlProvider
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

internal class CourseElementApi(
    private val client: HttpClient,
    private val fileDownloader: FileDownloader,
    private val mediaContentUrlProvider: MediaContentUrlProvider,
) {
    suspend fun getSheet(id: Id<CourseElement>): Either<CourseElement.Sheet, Throwable> =
        try {
            // Errors from the request, from decoding the body and from toModel all fall into the
            // same catch and come back as Failure.
            Success(client.get("sheets/${id.raw}").body<ApiSheet>().toModel())
        } catch (exception: Throwable) {
            Failure(exception)
        }

    suspend fun getQuestion(id: Id<CourseElement>): Either<CourseElement.Question, Throwable> =
        try {
            Success(client.get("questions/${id.raw}").body<ApiQuestion>().toModel())
        } catch (exception: Throwable) {
            Failure(exception)
        }

    /**
     * A poll maps to CourseElement.Question, the same result type that getQuestion returns.
     */
    suspend fun getPoll(id: Id<CourseElement>): Either<CourseElement.Question, Throwable> =
        try {
            Success(client.get("polls/${id.raw}").body<ApiPoll>().toModel())
        } catch (exception: Throwable) {
            Failure(exception)
        }

    /**
     * The file downloader keys the download by the sheet id and passes no progress listener, and
     * the destination is always the given filePath.
     */
    suspend fun getSheetPDF(
        sheetId: Id<CourseElement>,
        courseId: Id<Course>,
        filePath: String,
    ): Either<MediaContent, Throwable> = fileDownloader.download(
        id = sheetId,
        url = mediaContentUrlProvider.getSheetPdf(sheetId = sheetId, courseId = courseId),
        listener = null,
        getDestinationPath = { filePath },
    )
}
