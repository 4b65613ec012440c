/*
 * Fetches one question from the questions route by the element's raw id and converts the
 * ApiQuestion body to the model. Any Throwable raised while requesting, decoding or converting
 * becomes a Failure instead of propagating.
 */
package com.m360.mobile.validations.data.api.courses

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.data.api.ApiQuestion
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

/** The question of a correction, as the course's element routes give it. */
class QuestionApi(private val httpClient: HttpClient) {
    suspend fun getQuestion(id: Id<CourseElement>): Either<CourseElement.Question, Throwable> = try {
        Success(httpClient.get("questions/${id.raw}").body<ApiQuestion>().toModel())
    } catch (e: Throwable) {
        Failure(e)
    }
}
