package com.m360.mobile.scorm.core.entity

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.util.Id

/**
 * The SCORM runtime data of an attempt played offline.
 */
data class ScormAttempt(
    val attemptId: Id<Attempt>,
    val data: String,
)
