/*
 * Models a learner's attempt at a course and decides which course element the player may show.
 * Derived flags and indexes are computed once from the constructor values, so updates produce a
 * new copy, as updateAttemptForNewShownElement does. Navigation getters resolve an index and then
 * call checkIndexAccessible, which throws CantGetNextContentException when too little has been
 * completed; endIndex stands for the course end.
 */
package com.m360.mobile.player.courseplayer.core.entity

import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptOptions
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Id
import com.m360.mobile.util.extensions.indexOfOrNull
import kotlin.time.Duration

data class PlayerAttempt(
    val id: String,
    val userId: String,
    val context: AttemptContext,
    val options: AttemptOptions,
    val elements: List<CourseElement>,
    val lastPlayedElementId: String?,
    val spentTime: Duration,
    val progress: Int,
    val isFinished: Boolean,
    val rusticiRegistrationId: String?,
    val result: Result?,
    val achievements: List<Achievement> = emptyList(),
) {
    enum class Result {
        RETRY, FAILED, FAILED_MAX_ATTEMPTS, WAIT, SUCCESS, FREE_ATTEMPT_MODULE, OFFLINE_ATTEMPT_MODULE_SUCCESS,
    }

    val isActive: Boolean = result == null

    val isCorrectionsEnabled: Boolean = when (options.showCorrection) {
        AttemptOptions.ShowCorrection.OnAnswer -> true
        AttemptOptions.ShowCorrection.OnCompletion -> result != null
        AttemptOptions.ShowCorrection.Never -> false
        AttemptOptions.ShowCorrection.OnSuccess -> result in listOf(
            Result.SUCCESS, Result.OFFLINE_ATTEMPT_MODULE_SUCCESS
        )
    }

    val isSocialActionsEnabled: Boolean = when (options.showForum) {
        AttemptOptions.ShowForum.OnAnswer -> true
        AttemptOptions.ShowForum.OnCompletion -> result != null
        AttemptOptions.ShowForum.OnSuccess -> result in listOf(Result.SUCCESS, Result.OFFLINE_ATTEMPT_MODULE_SUCCESS)
        AttemptOptions.ShowForum.Never -> false
    }

    /**
     * Matched on the raw id string; the methods below read a null index as nothing played yet.
     */
    val lastPlayedElementIndex = elements.indexOfOrNull { it.id.raw == lastPlayedElementId }
    val lastPlayedCourseElement = lastPlayedElementIndex?.let { elements[it] }
    /**
     * One past the last element, used as the index of the course end rather than of a real
     * element.
     */
    val endIndex = elements.size

    fun getElement(elementId: String): CourseElement = getElement(Id(elementId))
    fun getElement(elementId: Id<CourseElement>): CourseElement {
        return elements.first { it.id == elementId }
    }

    fun getElementIndex(elementId: String): Int {
        return elements.indexOfFirst { it.id.raw == elementId }
    }

    fun getStartCourseElementIndex(answers: Map<Id<CourseElement>, Answer>, attemptProgress: Int): Int {
        // A finished attempt that may reach the end opens on the end index; otherwise play resumes
        // at the last played element, or at 0.
        return if (!isActive && hasAccessToEndElement(answers, attemptProgress)) {
            endIndex
        } else {
            lastPlayedElementIndex ?: 0
        }
    }

    fun getChosenCourseElementIndex(
        answers: Map<Id<CourseElement>, Answer>,
        elementId: String,
        attemptProgress: Int
    ): Int {
        val chosenIndex = getElementIndex(elementId)
        checkIndexAccessible(answers, chosenIndex, attemptProgress)
        return chosenIndex
    }

    fun getNextCourseElementIndex(
        answers: Map<Id<CourseElement>, Answer>,
        elementId: String,
        attemptProgress: Int
    ): Int {
        val nextIndex = getElementIndex(elementId) + 1
        checkIndexAccessible(answers, nextIndex, attemptProgress)
        return nextIndex
    }

    fun getEndIndex(
        answers: Map<Id<CourseElement>, Answer>,
        attemptProgress: Int
    ): Int {
        checkEndAccessible(answers, attemptProgress)
        return endIndex
    }

    fun checkIndexAccessible(answers: Map<Id<CourseElement>, Answer>, courseElementIndex: Int, attemptProgress: Int) {
        // The end index has no element, so it is checked by completion rules instead of by the
        // last accessible index.
        if (courseElementIndex == endIndex) {
            checkEndAccessible(answers, attemptProgress)
        } else {
            checkElementAccessible(answers, courseElementIndex, attemptProgress)
        }
    }

    private fun checkElementAccessible(
        answers: Map<Id<CourseElement>, Answer>,
        courseElementIndex: Int,
        attemptProgress: Int
    ) {
        // Example: last played index 2, active attempt, element 2 completed gives a last
        // accessible index of 3, so index 4 throws.
        if (courseElementIndex > getLastAccessibleElementIndex(answers, attemptProgress)) {
            throw CantGetNextContentException()
        }
    }

    private fun checkEndAccessible(
        answers: Map<Id<CourseElement>, Answer>,
        attemptProgress: Int
    ) {
        if (!hasAccessToEndElement(answers, attemptProgress)) {
            throw CantGetNextContentException()
        }
    }

    private fun hasAccessToEndElement(answers: Map<Id<CourseElement>, Answer>, attemptProgress: Int): Boolean {
        // An unfinished attempt reaches the end only when its final element was played and
        // completed; with 5 elements, index 4 must be completed.
        return when {
            isFinished -> true
            elements.isEmpty() -> true
            lastPlayedElementIndex == null -> false
            else -> lastPlayedElementIndex!! >= elements.lastIndex
                    && hasCompletedElement(lastPlayedCourseElement!!, answers, attemptProgress)
        }
    }

    fun getLastAccessibleElementIndex(answers: Map<Id<CourseElement>, Answer>, attemptProgress: Int): Int {
        // The step past the last played element opens only while the attempt is active and that
        // element is completed.
        return when {
            elements.isEmpty() -> 0
            lastPlayedElementIndex == null -> 0
            else -> lastPlayedElementIndex!! + if (isActive && hasCompletedElement(
                    lastPlayedCourseElement!!,
                    answers,
                    attemptProgress
                )
            ) 1 else 0
        }
    }

    fun updateAttemptForNewShownElement(elementIndex: Int): PlayerAttempt {

        // Only the furthest element reached is kept, so showing an earlier element never moves
        // lastPlayedElementId back.
        val furthestElementIndexViewed = maxOf(
            lastPlayedElementIndex ?: -1,
            elementIndex
        )

        val furthestElementViewed = elements[furthestElementIndexViewed]
        // Progress is the furthest index as a rounded-down percentage: with 4 elements and index 2
        // shown, 2 * 100 / 4 = 50, kept only if higher.
        return copy(
            lastPlayedElementId = furthestElementViewed.id.raw,
            // progress never goes down
            progress = if (elements.isNotEmpty()) maxOf(
                progress,
                furthestElementIndexViewed * 100 / elements.size
            ) else 100
        )
    }

    fun hasCompletedElement(
        element: CourseElement,
        answers: Map<Id<CourseElement>, Answer>,
        attemptProgress: Int
    ): Boolean {
        // An answer counts only once isSent is true; a missing or unsent answer does not complete
        // a question.
        val userAnswered = answers[element.id]?.isSent == true
        // Questions need a sent answer unless skippable, standard learning content media needs
        // attemptProgress of 100, and other media and sheets count as complete immediately.
        return when (element) {
            is CourseElement.Question -> userAnswered || isSkippableQuestion(element)
            is CourseElement.Media -> if (element.isStandardLearningContent()) attemptProgress == 100 else true
            is CourseElement.Sheet -> true
        }
    }

    /**
     * Open-ended questions may be passed without an answer when the options do not require
     * answering them.
     */
    private fun isSkippableQuestion(element: CourseElement) = element is CourseElement.Question
            && element.isOpenEnded
            && !options.answerOpenQuestions
}
