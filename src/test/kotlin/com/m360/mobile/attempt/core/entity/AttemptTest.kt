/*
 * Unit tests of Attempt. They cover how an offline attempt is recognised, how its global time is
 * derived from online time or offline time logs, how an answer replaces the earlier answer to the
 * same question, and how a heartbeat extends or opens a time log. The companion builds a minimal
 * attempt and options that tests vary with copy.
 */
package com.m360.mobile.attempt.core.entity

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class AttemptTest {
    @Test
    fun `offline attempts are told by their id and count their offline time unless online time is known`() {
        // Two logs lasting 30 s (0 to 30 000 ms) and 45 s (60 000 to 105 000 ms) add up to the 75
        // s expected below.
        val logs = listOf(Attempt.TimeLog(Timestamp(0), Timestamp(30_000)), Attempt.TimeLog(Timestamp(60_000), Timestamp(105_000)))
        // The id alone makes this attempt offline, while "a1" is not.
        val offline = attempt(id = "offline_1").copy(offlineTimeLogs = logs)
        assertTrue(offline.isOffline)
        assertEquals(75.seconds, offline.globalTime)
        // A known online time of 2 minutes is used instead of the 75 s from the logs.
        val online = attempt(id = "a1").copy(onlineGlobalTime = 2.minutes, offlineTimeLogs = logs)
        assertFalse(online.isOffline)
        assertEquals(2.minutes, online.globalTime)
    }

    @Test
    fun `a new answer replaces the earlier one of its question and goes last`() {
        val first = answer("q1", true)
        // q1, q2 and then q1 again: the later q1 replaces the first and goes after q2, so the
        // order is q2, q1.
        val updated = attempt().withAnswer(first).withAnswer(answer("q2", false)).withAnswer(answer("q1", false))
        assertEquals(listOf("q2", "q1"), updated.answers.map { it.courseElementId.raw })
        assertEquals(false, updated.answers.last().isCorrect)
    }

    @Test
    fun `a heartbeat extends the last time log, or opens a new one after a minute away`() {
        val now = Timestamp.now()
        // The last log ended 10 s ago, within the minute, so the heartbeat extends it to now
        // instead of adding a log.
        val recent = attempt().copy(offlineTimeLogs = listOf(Attempt.TimeLog(now + (-5).minutes, now + (-10).seconds)))
        val extended = recent.updateAttemptWithNewHeartbeat()
        assertEquals(1, extended.offlineTimeLogs.size)
        assertTrue(extended.offlineTimeLogs.single().endedAt >= now)

        // The last log ended 2 minutes ago, more than a minute away, so a second log is opened and
        // the first is kept unchanged.
        val away = attempt().copy(offlineTimeLogs = listOf(Attempt.TimeLog(now + (-5).minutes, now + (-2).minutes)))
        val reopened = away.updateAttemptWithNewHeartbeat()
        assertEquals(2, reopened.offlineTimeLogs.size)
        assertEquals(away.offlineTimeLogs.first(), reopened.offlineTimeLogs.first())
    }

    /**
     * The content is always true, and correctness is set separately by isCorrect.
     */
    private fun answer(questionId: String, isCorrect: Boolean) =
        Answer(Id<CourseElement>(questionId), Answer.Content.TrueFalse(true), isSent = true, isCorrect = isCorrect, isManuallyCorrected = false)

    companion object {
        // Options with offline mode supported, no lost-focus timeout, an infinite grace period and
        // a zero score threshold. Only the correction, forum and open-question settings vary.
        fun options(
            showCorrection: AttemptOptions.ShowCorrection = AttemptOptions.ShowCorrection.OnAnswer,
            showForum: AttemptOptions.ShowForum = AttemptOptions.ShowForum.OnAnswer,
            answerOpenQuestions: Boolean = false,
        ) = AttemptOptions(
            useRandomization = null, showCorrection = showCorrection, showForum = showForum, isCommittedAnswer = false,
            isOfflineModeSupported = true, isReadOnly = false, lostFocusTimeout = Duration.ZERO,
            gracePeriod = Duration.INFINITE, scoreThreshold = 0.0, isRusticiProgressingBlocked = null,
            answerOpenQuestions = answerOpenQuestions,
        )

        // A free attempt with zero timestamps and empty elements, answers and logs. Tests change
        // only what they need through copy.
        fun attempt(id: String = "a1") = Attempt(
            id = Id(id), modifiedAt = Timestamp(0), completedAt = null, authorId = Id("u"),
            context = AttemptContext.Free(Id("c")), options = options(), elements = emptyList(), progress = 0,
            lastPlayedElementId = null, answers = emptyList(), result = null, onlineGlobalTime = null,
            offlineTimeLogs = emptyList(), isFinished = false, isLegacyScorm = false, syncedAt = Timestamp(0),
            language = "en", rusticiEngine = null, trainingName = null, isUploaded = false, nextUploadDate = null,
        )
    }
}
