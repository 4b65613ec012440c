/*
 * Declares a non-suspending read of offline SCORM attempts by attempt id.
 */
package com.m360.mobile.scorm.data

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.scorm.core.entity.ScormAttempt
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

/**
 * Local store of offline SCORM attempts.
 */
interface ScormAttemptDao {
    /**
     * A failure comes back as the Either's second side.
     */
    fun getScormAttempts(attemptIds: List<Id<Attempt>>): Either<List<ScormAttempt>, Throwable>
}
