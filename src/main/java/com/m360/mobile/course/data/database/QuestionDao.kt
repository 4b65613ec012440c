/*
 * Contract for caching questions and polls locally, each read returning an Either.
 */
package com.m360.mobile.course.data.database

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

/**
 * Local store of questions and polls; with discardFreshness a stored one is read whatever its
 * age.
 */
interface QuestionDao {
    /**
     * Both discardFreshness and freshness are passed; errors stay inside the Either.
     */
    suspend fun getQuestion(
        elementId: Id<CourseElement>,
        discardFreshness: Boolean,
        freshness: Duration,
    ): Either<CourseElement.Question, Throwable>

    suspend fun storeQuestion(question: CourseElement.Question)
}
