/*
 * Serves the question repository straight from QuestionApi, passing its Success or Failure through
 * unchanged; the question comes back typed as a course element.
 */
package com.m360.mobile.validations.data

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.validations.core.boundary.QuestionRepository
import com.m360.mobile.validations.data.api.courses.QuestionApi

class ApiQuestionRepository(private val questionApi: QuestionApi) : QuestionRepository {
    override suspend fun getQuestion(id: Id<CourseElement>): Either<CourseElement, Throwable> = questionApi.getQuestion(id)
}
