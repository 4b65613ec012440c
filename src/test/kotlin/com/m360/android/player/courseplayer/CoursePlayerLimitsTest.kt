package com.m360.android.player.courseplayer

import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.design.PopupUiModel
import com.m360.mobile.player.courseplayer.ui.CoursePlayerUiModel
import com.m360.mobile.player.courseplayer.ui.presenter.CoursePlayerPresenter
import com.m360.mobile.util.toId
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner
import java.time.Instant

/** The time limits and the attempt played elsewhere, as the heartbeats tell them, on course-2 (no elements). */
@RunWith(RobolectricTestRunner::class)
class CoursePlayerLimitsTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()
    /**
     * The SupervisorJob keeps one failing child coroutine from cancelling the others; close
     * cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun close() {
        scope.cancel()
        standIn.close()
    }

    /**
     * Built on first use, at most once per test, with its session stored before any presenter is
     * resolved.
     */
    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    private fun start(attemptId: String? = null): CoursePlayerPresenter {
        // Touching the lazy app builds it and stores the session before Koin resolves the
        // presenter.
        app
        return getKoin().get<CoursePlayerPresenter> { parametersOf(scope, Unit, false) }.apply {
            // With no attempt id the null passes through, so the presenter starts without one.
            start(attemptId?.toId(), AttemptContext.Free("course-2".toId()), null, null, false)
        }
    }

    /**
     * Adds or replaces one numeric key on the course record; for example ("maxDuration", 0) gives
     * the record maxDuration 0.
     */
    private fun setOnCourse(key: String, value: Long) = change("courses", "course-2") { it + (key to JsonPrimitive(value)) }

    private fun change(collection: String, id: String, change: (JsonObject) -> Map<String, Any>) {
        val records = standIn.data.getValue(collection)
        // first throws NoSuchElementException if no record has that id.
        val record = records.first { it.string("id") == id }
        @Suppress("UNCHECKED_CAST")
        records[records.indexOf(record)] = JsonObject(change(record) as Map<String, kotlinx.serialization.json.JsonElement>)
    }

    /**
     * Waits up to 60 seconds for the first Failed model and returns its placeholder content; a
     * timeout throws instead.
     */
    private fun CoursePlayerPresenter.awaitFailure() = runBlocking {
        withTimeout(60_000) { uiModel.filterIsInstance<CoursePlayerUiModel.Failed>().first() }.placeholderContent
    }

    @Test
    fun `a course past its maximum duration closes on a full placeholder`() {
        // A maximum duration of 0 means the limit has already been reached when the course starts.
        setOnCourse("maxDuration", 0)
        val failure = start().awaitFailure()
        assertEquals("You have reached the maximum time for this course.", failure.message)
        assertEquals("Close", failure.actionLabel)
    }

    @Test
    fun `a course can't end before its minimum duration, told by a popup`() {
        // The message shows 600 as "10 min", so the value is read as seconds.
        setOnCourse("minDuration", 600)
        val popup: PopupUiModel = runBlocking { withTimeout(60_000) { start().popupUiModel.filterNotNull().first() } }
        assertEquals("You must spend at least 10 min on this course before finishing it.", popup.message)
        // The last attempt record must not have isFinished set to true, so the popup came instead
        // of finishing.
        assertEquals(false, standIn.data.getValue("attempts").last().let { it["isFinished"] == JsonPrimitive(true) })
    }

    @Test
    fun `an attempt another session beats on is played elsewhere`() {
        val attempts = standIn.data.getValue("attempts")
        // Copies the first attempt's fields and overrides the id, course, elements, heartbeat
        // session and last heartbeat time. The heartbeat time is now, in epoch seconds, so the
        // other session counts as active.
        attempts += JsonObject(
            attempts.first().toMutableMap().apply {
                put("id", JsonPrimitive("attempt-elsewhere"))
                put("course", JsonPrimitive("course-2"))
                put("elements", kotlinx.serialization.json.JsonArray(emptyList()))
                put("heartbeatSession", JsonPrimitive("another-device"))
                put("lastHeartbeatAt", JsonPrimitive(Instant.now().epochSecond))
            },
        )
        // Starts on that attempt id, so the presenter resumes the attempt that another session is
        // beating on.
        val failure = start("attempt-elsewhere").awaitFailure()
        assertEquals("This course is being played on another device.", failure.message)
    }
}
