/*
 * Runs the attempt, Rustici course and group DAOs against a real SQLite database under
 * Robolectric, resolving each DAO from Koin. The fixtures round-trip full entities, then apply
 * updates, closing, deletion and freshness-limited reads. Reads take a freshness duration: a row
 * whose syncedAt is older than that counts as stale. A stale group read fails, while a stale
 * attempt read succeeds with null. Attempts are compared through comparable because their element
 * summaries lack equality.
 */
package com.m360.mobile.database

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attachment
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptClosing
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptOptions
import com.m360.mobile.attempt.core.entity.AttemptProgressUpdate
import com.m360.mobile.attempt.data.database.AttemptDao
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.core.entity.CourseElementSummary
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.group.data.GroupDao
import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.rustici.data.database.RusticiCourseDao
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.isFailure
import com.m360.mobile.util.toId
import com.m360.test.KoinRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

/**
 * The real SQLite database through the DAOs as the app binds them.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseDaoTest {
    /**
     * KoinRule has to start Koin before dao() runs, because dao() reads the global Koin context.
     */
    @get:Rule
    val koin = KoinRule()

    /**
     * The type is inferred from the call site, so dao<AttemptDao>() returns whatever binding Koin
     * holds for AttemptDao.
     */
    private inline fun <reified T : Any> dao(): T = GlobalContext.get().get()

    @Test
    fun `an attempt is stored, read back, updated and closed`() = runBlocking {
        val dao = dao<AttemptDao>()
        // syncedAt is now, so the one-hour freshness read at the next step finds the row fresh.
        val attempt = attempt(syncedAt = Timestamp.now())
        dao.storeAttempt(attempt).getOrThrow()

        assertEquals(attempt.comparable(), dao.getAttempt(attempt.id, 1.hours).getOrThrow()?.comparable())

        // Progress becomes 60 and the last played element becomes e2; the later close then raises
        // progress to 100.
        dao.updateAttempt(attempt.id, AttemptProgressUpdate("e2".toId(), 60)).getOrThrow()
        dao.updateLangAttempt(attempt.id, "fr").getOrThrow()
        dao.closeAttempt(attempt.id, AttemptClosing(isFinished = true, result = Attempt.Result.SUCCESS, progress = 100)).getOrThrow()

        // Filtering by author and course must find exactly this one attempt; single throws if the
        // update created a second row.
        val closed = dao.getAttempts(attempt.authorId, attempt.context.courseId).getOrThrow().single()
        assertEquals(
            attempt.copy(lastPlayedElementId = "e2".toId(), language = "fr", isFinished = true, result = Attempt.Result.SUCCESS, progress = 100)
                .comparable(),
            closed.comparable(),
        )
        // Reading by author alone returns the same closed attempt, so the course filter is
        // optional.
        assertEquals(listOf(closed.comparable()), dao.getAttempts(attempt.authorId).getOrThrow().map { it.comparable() })
    }

    @Test
    fun `an offline rustici course and a group are stored and read back`() = runBlocking {
        val rustici = dao<RusticiCourseDao>()
        // The JSON progress string and the offline attempt id have to come back unchanged for the
        // equality below.
        val course = RusticiCourse("rc1".toId(), "reg-1", "u1".toId(), 3, "{\"a\":1}", null, "offline_a1".toId())
        rustici.saveCourse(course).getOrThrow()
        // Rows are kept per course and user: a second user on the same course adds a row rather
        // than overwriting, and a null attemptId must also be stored.
        rustici.saveCourse(course.copy(userId = "u2".toId(), attemptId = null)).getOrThrow()

        assertEquals(course, rustici.getCourse(course.courseId, course.userId).getOrThrow())
        assertEquals(2, rustici.getCourses(course.courseId).getOrThrow().size)
        rustici.deleteCourse(course.courseId, course.userId).getOrThrow()
        // Once deleted, the row reads as a failure, not as a success holding null.
        assertTrue(rustici.getCourse(course.courseId, course.userId).isFailure())
        // Only u1's row was deleted, so u2's row is all that remains across every course.
        assertEquals(listOf("u2"), rustici.getAllCourses().getOrThrow().map { it.userId.raw })

        val groups = dao<GroupDao>()
        val group = group("g1", Timestamp.now())
        groups.store(listOf(group))
        assertEquals(group, groups.getGroup(group.id, 1.hours).getOrThrow())
    }

    @Test
    fun `removing a course's unfinished offline attempts keeps its finished one`() = runBlocking {
        val dao = dao<AttemptDao>()
        // Both attempts belong to course c1 through the fixture's Path context, and both ids start
        // with offline_; only isFinished differs.
        dao.storeAttempt(attempt(Timestamp.now()).copy(id = Id("offline_done"), isFinished = true)).getOrThrow()
        dao.storeAttempt(attempt(Timestamp.now()).copy(id = Id("offline_open"))).getOrThrow()

        dao.removeUnfinishedOfflineAttempts("c1").getOrThrow()
        // The unfinished offline_open is removed and offline_done survives.
        assertEquals(listOf("offline_done"), dao.getAttempts("u1".toId(), "c1".toId()).getOrThrow().map { it.id.raw })
    }

    @Test
    fun `a row synced before its freshness is stale`() = runBlocking {
        val groups = dao<GroupDao>()
        // Two hours before now, so the row is older than a one-hour window; with now at 10,000,000
        // ms the sync time is 2,800,000 ms.
        val old = Timestamp(Timestamp.now().milliseconds - 2.hours.inWholeMilliseconds)
        groups.store(listOf(group("old", old), group("new", Timestamp.now())))

        // With a one-hour freshness the old group is stale, and the read fails.
        assertTrue(groups.getGroup("old".toId(), 1.hours).isFailure())
        // An infinite freshness accepts any age, so the stale row is still returned with its
        // original sync time.
        assertEquals(old, groups.getGroup("old".toId(), Duration.INFINITE).getOrThrow().syncedAt)
        val read = groups.getGroups(listOf("old".toId(), "new".toId(), "none".toId()), 1.hours)
        // The results follow the requested ids: "old" is stale, "new" is fresh and "none" is
        // missing, giving false, true, false.
        assertEquals(listOf(false, true, false), read.values.map { it.getOrNull() != null })

        val attempts = dao<AttemptDao>()
        val attempt = attempt(syncedAt = old)
        attempts.storeAttempt(attempt).getOrThrow()
        // Unlike groups, a stale attempt comes back as a success holding null, so getOrThrow does
        // not throw.
        assertNull(attempts.getAttempt(attempt.id, 30.minutes).getOrThrow())
        assertEquals(attempt.comparable(), attempts.getAttempt(attempt.id, Duration.INFINITE).getOrThrow()?.comparable())
    }

    // CourseElementSummary has no equals of its own, so the elements are compared by their fields.
    private fun Attempt.comparable() = copy(elements = emptyList()) to elements.map { Triple(it.id, it.type, it.name) }

    /**
     * Several strings hold commas, quotes and a colon, so the round-trip equality checks also show
     * that stored text comes back intact. The id is always a1 unless a test copies it.
     */
    private fun attempt(syncedAt: Timestamp) = Attempt(
        id = Id("a1"),
        modifiedAt = Timestamp(1_000),
        completedAt = null,
        authorId = "u1".toId(),
        context = AttemptContext.Path("c1".toId(), "ps1", mapOf("variant" to "v, \"2\"")),
        options = AttemptOptions(
            useRandomization = null,
            showCorrection = AttemptOptions.ShowCorrection.OnCompletion,
            showForum = AttemptOptions.ShowForum.Never,
            isCommittedAnswer = true,
            isOfflineModeSupported = true,
            isReadOnly = false,
            lostFocusTimeout = 5.minutes,
            gracePeriod = Duration.INFINITE,
            scoreThreshold = 0.8,
            isRusticiProgressingBlocked = false,
        ),
        elements = listOf(
            CourseElementSummary("e1".toId(), CourseElement.Type.QUESTION, "Why: because"),
            CourseElementSummary("e2".toId(), CourseElement.Type.SHEET),
        ),
        progress = 50,
        lastPlayedElementId = "e1".toId(),
        answers = listOf(
            Answer("e1".toId(), Answer.Content.FillTheGaps(listOf("a, b", "\"c\"")), isSent = true, isCorrect = null, isManuallyCorrected = false),
            Answer("e3".toId(), Answer.Content.Screencast(Attachment("m1", "/tmp/x.mp4", false)), false, true, true),
        ),
        result = null,
        onlineGlobalTime = null,
        offlineTimeLogs = listOf(Attempt.TimeLog(Timestamp(10), Timestamp(70))),
        isFinished = false,
        isLegacyScorm = false,
        syncedAt = syncedAt,
        language = "en",
        rusticiEngine = Attempt.RusticiEngine("reg-1"),
        trainingName = null,
        isUploaded = false,
        nextUploadDate = Timestamp(5_000),
    )

    /**
     * The id is also used in the name, and the learner, admin and author lists are non-empty so
     * that stored lists must round-trip.
     */
    private fun group(id: String, syncedAt: Timestamp) = Group(
        id = id.toId(),
        parentGroupId = null,
        name = "Group $id",
        companyId = "co1".toId(),
        ownerId = "u1".toId(),
        learnerIds = listOf("u2".toId(), "u3".toId()),
        groupAdminIds = listOf("u1".toId()),
        allAdminIds = emptyList(),
        coachIds = emptyList(),
        authorIds = listOf("u4".toId()),
        message = null,
        type = Group.Type.PRIVATE,
        syncedAt = syncedAt,
    )
}
