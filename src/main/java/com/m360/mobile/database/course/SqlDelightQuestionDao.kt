/*
 * Reads and stores questions through QuestionQueries, converting with toModel and toDbQuestion.
 * Both directions always use the content language current at the time of the call.
 */
package com.m360.mobile.database.course

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.data.database.QuestionDao
import com.m360.mobile.database.M360Database
import com.m360.mobile.database.util.dbCall
import com.m360.mobile.database.util.oldestSyncedAt
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.reportFailure
import kotlin.time.Duration

/**
 * Questions and polls share one table, stored per current content language.
 */
internal class SqlDelightQuestionDao(
    database: M360Database,
    private val localeRepository: LocaleRepository,
) : QuestionDao {
    private val queries = database.questionQueries

    override suspend fun getQuestion(
        elementId: Id<CourseElement>,
        discardFreshness: Boolean,
        freshness: Duration,
    ): Either<CourseElement.Question, Throwable> = dbCall {
        // The cutoff is derived from both freshness and discardFreshness. executeAsOne throws when
        // no row matches.
        queries.getQuestion(elementId.raw, localeRepository.getCurrentContentLanguage(), freshness.oldestSyncedAt(discardFreshness))
            .executeAsOne()
            .toModel()
    }

    override suspend fun storeQuestion(question: CourseElement.Question) {
        // A question stored under one content language is not found by a later read after the
        // current content language has changed.
        dbCall { queries.insert(question.toDbQuestion(localeRepository.getCurrentContentLanguage())) }.reportFailure()
    }
}
