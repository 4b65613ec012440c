/*
 * Implements the attempt, attempt-option and course-context DAOs over four generated query
 * classes. Every call runs inside dbCall, whose result is an Either with a Throwable on the error
 * side. Freshness windows become a minimum syncedAt through oldestSyncedAt, and are either passed
 * to the query or checked on the row. Reading an attempt also reads its options and its ordered
 * answers, and storing one writes all three, so the tables stay in step.
 */
package com.m360.mobile.database.attempt

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptClosing
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptOptions
import com.m360.mobile.attempt.core.entity.AttemptProgressUpdate
import com.m360.mobile.attempt.core.entity.CourseContext
import com.m360.mobile.attempt.data.database.AttemptDao
import com.m360.mobile.attempt.data.database.AttemptOptionsDao
import com.m360.mobile.attempt.data.database.CourseContextDao
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.database.M360Database
import com.m360.mobile.database.util.dbCall
import com.m360.mobile.database.util.oldestSyncedAt
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import kotlin.time.Duration

/**
 * Attempts with their answers, the options of each attempt context, and the course contexts. An
 * attempt's options are those stored for its context, so an attempt is stored with its options.
 */
internal class SqlDelightAttemptDao(
    database: M360Database,
) : AttemptDao, AttemptOptionsDao, CourseContextDao {
    private val attempts = database.attemptQueries
    private val answers = database.userAnswerQueries
    private val options = database.attemptOptionsQueries
    private val contexts = database.courseContextQueries

    /**
     * An attempt missing, or synced before the freshness allows, is a null success.
     */
    override suspend fun getAttempt(attemptId: Id<Attempt>, freshness: Duration): Either<Attempt?, Throwable> = dbCall {
        // The freshness check runs on the row, not in SQL. Example: if the oldest allowed sync is
        // 5000, a row synced at 4999 gives null.
        attempts.getAttempt(attemptId.raw).executeAsOneOrNull()
            ?.takeIf { it.syncedAt >= freshness.oldestSyncedAt() }
            ?.toModel()
    }

    /**
     * Each attempt in the list costs two more queries through toModel, one for its options and one
     * for its answers.
     */
    override suspend fun getAttempts(userId: Id<User>): Either<List<Attempt>, Throwable> = dbCall {
        attempts.getAttemptsForAuthor(userId.raw).executeAsList().map { it.toModel() }
    }

    override suspend fun getAttempts(userId: Id<User>, courseId: Id<Course>): Either<List<Attempt>, Throwable> = dbCall {
        attempts.getAttemptsForAuthorAndCourse(userId.raw, courseId.raw).executeAsList().map { it.toModel() }
    }

    /**
     * The row, its options and its answers are written in one transaction; the answers replace
     * those stored before.
     */
    override suspend fun storeAttempt(attempt: Attempt): Either<Unit, Throwable> = dbCall {
        // Because the writes share one transaction, a failure at any step undoes the earlier ones,
        // so an attempt is never left stored without its options or with only part of its answers.
        attempts.transaction {
            attempts.insert(attempt.toDbAttempt())
            // The options row is stamped with the attempt's own syncedAt, not with the current
            // time.
            options.insert(attempt.options.toDb(attempt.context.contextKey, attempt.syncedAt))
            // Deleting first removes answers beyond the length of the new list, which an upsert
            // alone would leave behind.
            answers.deleteAnswers(attempt.id.raw)
            // The list index becomes the stored position, and getAnswers orders by it to rebuild
            // the list.
            attempt.answers.forEachIndexed { position, answer -> answers.insert(answer.toDb(attempt.id, position)) }
        }
    }

    override suspend fun updateAttempt(attemptId: Id<Attempt>, update: AttemptProgressUpdate): Either<Unit, Throwable> = dbCall {
        attempts.updateAttempt(update.lastPlayedCourseElementId.raw, update.progress.toLong(), attemptId.raw)
    }

    override suspend fun closeAttempt(attemptId: Id<Attempt>, closing: AttemptClosing): Either<Unit, Throwable> = dbCall {
        // A null result is stored as null; otherwise the enum's name is stored, which toModel
        // reads back with valueOf.
        attempts.closeAttempt(closing.isFinished, closing.result?.name, closing.progress.toLong(), attemptId.raw)
    }

    override suspend fun updateLangAttempt(attemptId: Id<Attempt>, language: String): Either<Unit, Throwable> = dbCall {
        attempts.updateLangAttempt(language, attemptId.raw)
    }

    override suspend fun removeUnfinishedOfflineAttempts(courseId: String): Either<Unit, Throwable> = dbCall {
        attempts.removeUnfinishedOfflineAttempts(courseId)
    }

    /**
     * executeAsOne throws on a missing or stale row, so this gives an error where getCourseContext
     * gives a null success.
     */
    override suspend fun getAttemptOptions(attemptContext: AttemptContext, freshness: Duration): Either<AttemptOptions, Throwable> =
        dbCall { options.get(attemptContext.contextKey, freshness.oldestSyncedAt()).executeAsOne().toModel() }

    /**
     * The sync time is the moment of storing, so freshness counts from now.
     */
    override suspend fun storeAttemptOptions(options: AttemptOptions, attemptContext: AttemptContext): Either<Unit, Throwable> =
        dbCall { this.options.insert(options.toDb(attemptContext.contextKey, Timestamp.now())) }

    /**
     * A context missing or synced before the freshness allows is a null success.
     */
    override suspend fun getCourseContext(attemptContext: AttemptContext, freshness: Duration): Either<CourseContext?, Throwable> =
        dbCall { contexts.get(attemptContext.contextKey, freshness.oldestSyncedAt()).executeAsOneOrNull()?.toModel() }

    override suspend fun deleteCourseContext(courseId: Id<Course>): Either<Unit, Throwable> =
        dbCall { contexts.deleteForCourse(courseId.raw) }

    override suspend fun storeCourseContext(courseContext: CourseContext): Either<Unit, Throwable> =
        dbCall { contexts.insert(courseContext.toDb(Timestamp.now())) }

    /**
     * The options of the attempt's context are read whatever their age; an attempt without them
     * throws, as it can't be played.
     */
    private fun DbAttempt.toModel(): Attempt {
        val storedOptions = options.get(attemptContext.contextKey, Long.MIN_VALUE).executeAsOne().toModel()
        // The answers come back ordered by position, the order in which storeAttempt wrote them.
        return toModel(storedOptions, answers.getAnswers(id).executeAsList().map { it.toModel() })
    }
}
