/*
 * Boundary that reads one course element by its typed id, or gives the failure.
 */
package com.m360.mobile.validations.core.boundary

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

interface QuestionRepository {
    suspend fun getQuestion(id: Id<CourseElement>): Either<CourseElement, Throwable>
}
