/*
 * Checks the rules PlayerAttempt applies while a learner moves through three elements: a sheet, a
 * true/false question and an open question. The attempt helper's defaults show corrections and the
 * forum on answer and let open questions be skipped, so each test overrides only the option it is
 * about. Indexes are positions in the element list, 0 to 2, and 3 is one past the end.
 */
package com.m360.mobile.player.courseplayer.core.entity

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptOptions.ShowCorrection
import com.m360.mobile.attempt.core.entity.AttemptOptions.ShowForum
import com.m360.mobile.attempt.core.entity.AttemptTest
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.time.Duration

class PlayerAttemptTest {
    private val sheet = CourseElement.Sheet(Id("s1"), "Intro", null, null, null, Timestamp(0), false)
    private val question = CourseElement.Question.TrueFalse(Id("q1"), "Sure?", null, null, Timestamp(0))
    private val openQuestion = CourseElement.Question.Open(Id("o1"), "Why?", null, null, openMode = CourseElement.Question.Open.OpenMode.TEXT, syncedAt = Timestamp(0))
    /**
     * This is a sent, correct answer to the true/false question. Putting it in the answers map
     * counts that element as completed.
     */
    private val sentAnswer = Answer(question.id, Answer.Content.TrueFalse(true), isSent = true, isCorrect = true, isManuallyCorrected = false)

    @Test
    fun `corrections and the forum show as the options say`() {
        // ShowCorrection.OnSuccess hides corrections on a FAILED result. A FAILED result already
        // satisfies ShowForum.OnCompletion, so social actions are enabled.
        val onSuccess = attempt(result = PlayerAttempt.Result.FAILED, showCorrection = ShowCorrection.OnSuccess, showForum = ShowForum.OnCompletion)
        assertFalse(onSuccess.isCorrectionsEnabled)
        assertTrue(onSuccess.isSocialActionsEnabled)
        // OFFLINE_ATTEMPT_MODULE_SUCCESS counts as a success for ShowCorrection.OnSuccess.
        assertTrue(onSuccess.copy(result = PlayerAttempt.Result.OFFLINE_ATTEMPT_MODULE_SUCCESS).isCorrectionsEnabled)
        assertFalse(attempt(showForum = ShowForum.Never).isSocialActionsEnabled)
    }

    @Test
    fun `the next element opens only once the last played one is completed`() {
        val attempt = attempt(lastPlayed = "q1")
        // The last played question has no answer, so asking for the next element throws
        // CantGetNextContentException instead of returning an index.
        assertThrows(CantGetNextContentException::class.java) {
            attempt.getNextCourseElementIndex(emptyMap(), "q1", attemptProgress = 0)
        }
        // Once q1 has a sent answer, the next index is 2, the open question.
        assertEquals(2, attempt.getNextCourseElementIndex(mapOf(question.id to sentAnswer), "q1", attemptProgress = 0))
    }

    @Test
    fun `an open question may be skipped unless open questions must be answered`() {
        val skippable = attempt(lastPlayed = "o1")
        // With no answers and the open question last played, the last accessible index is 3, one
        // past the list, so the open question does not block. With answerOpenQuestions set, the
        // index stays at 2.
        assertEquals(3, skippable.getLastAccessibleElementIndex(emptyMap(), attemptProgress = 0))
        assertEquals(2, attempt(lastPlayed = "o1", answerOpenQuestions = true).getLastAccessibleElementIndex(emptyMap(), attemptProgress = 0))
    }

    @Test
    fun `showing an earlier element keeps the furthest one and the progress`() {
        // Showing index 2 moves lastPlayedElementId to o1. It sets progress to 66, which is 2 *
        // 100 / 3 in integer division.
        val atOpen = attempt(lastPlayed = "q1").updateAttemptForNewShownElement(2)
        assertEquals("o1", atOpen.lastPlayedElementId)
        assertEquals(66, atOpen.progress)
        // Going back to index 0 neither rewinds lastPlayedElementId nor lowers progress.
        val back = atOpen.updateAttemptForNewShownElement(0)
        assertEquals("o1", back.lastPlayedElementId)
        assertEquals(66, back.progress)
    }

    /**
     * By default no element has been played and there is no result. The options come from
     * AttemptTest.options with the three option arguments.
     */
    private fun attempt(
        lastPlayed: String? = null,
        result: PlayerAttempt.Result? = null,
        showCorrection: ShowCorrection = ShowCorrection.OnAnswer,
        showForum: ShowForum = ShowForum.OnAnswer,
        answerOpenQuestions: Boolean = false,
    ) = PlayerAttempt(
        id = "a1", userId = "u", context = AttemptContext.Free(Id("c")),
        options = AttemptTest.options(showCorrection, showForum, answerOpenQuestions),
        elements = listOf(sheet, question, openQuestion), lastPlayedElementId = lastPlayed, spentTime = Duration.ZERO,
        progress = 0, isFinished = false, rusticiRegistrationId = null, result = result,
    )
}
