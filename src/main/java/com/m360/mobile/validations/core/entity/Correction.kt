package com.m360.mobile.validations.core.entity

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

/**
 * A learner's open answer to correct: the question of a course element, the learner's submissions
 * (oldest first), when it was sent, whether it is judged (archived) and whether the learner saw it;
 * the paths holding its course and the learner's groups, by id with their names; its last submission's result.
 */
data class Correction(
    val id: String,
    val learnerId: Id<User>,
    val correctorId: Id<User>?,
    val courseId: String,
    val elementId: String,
    val questionTitle: String,
    val questionDescription: String,
    val instructions: String,
    val criteria: List<String>,
    val submissionIds: List<String>,
    val createdAt: Timestamp,
    val isArchived: Boolean,
    val isSeen: Boolean,
    val paths: Map<String, String> = emptyMap(),
    val groups: Map<String, String> = emptyMap(),
    val status: Submission.Status? = null,
)
