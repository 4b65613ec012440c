/*
 * Answers SCORM attempt lookups without reading the database it holds.
 */
package com.m360.mobile.database.scorm

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.database.M360Database
import com.m360.mobile.scorm.core.entity.ScormAttempt
import com.m360.mobile.scorm.data.ScormAttemptDao
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success

/**
 * The schema has no table of SCORM runtime data yet: no attempt has any.
 */
@Suppress("UnusedPrivateProperty")
internal class SqlDelightScormAttemptDao(
    private val database: M360Database,
) : ScormAttemptDao {
    /**
     * Every call succeeds with an empty list, whether or not ids are given.
     */
    override fun getScormAttempts(attemptIds: List<Id<Attempt>>): Either<List<ScormAttempt>, Throwable> = Success(emptyList())
}
