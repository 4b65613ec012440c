/*
 * Opens the course screen for free and path attempt contexts, checking what it shows and the
 * activities it starts. Each screen is launched for a result so the test can read the result that
 * it returns. awaitPlayer waits for the intent that the screen started for a result and returns it
 * without consuming it. Player results are fed back through the shadow's receiveResult, standIn's
 * records and request log show what the screen sent, and the attempt DAO from Koin shows what it
 * stored.
 */
package com.m360.android.ui.course

import com.m360.mobile.account.AccountTestApp
import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.player.courseplayer.ui.view.CoursePlayerActivity
import com.m360.android.ui.course.view.CourseActivity
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.data.database.AttemptDao
import com.m360.android.path.ui.description.view.PathDescriptionActivity
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.toId
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.time.Duration

@RunWith(RobolectricTestRunner::class)
class CourseActivityTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    /**
     * Launched for a result so scenario.result can be read once the screen finishes.
     */
    private fun open(context: AttemptContext): ActivityScenario<CourseActivity> = ActivityScenario.launchActivityForResult(CourseActivity.createIntent(app.context, CourseActivity.Params(context)))

    /**
     * Peeks without consuming, so a later peek still returns the same intent unless the test
     * consumes it.
     */
    private fun ActivityScenario<CourseActivity>.awaitPlayer(): Intent {
        var started: Intent? = null
        compose.waitFor {
            onActivity { started = shadowOf(it).peekNextStartedActivityForResult()?.intent }
            started != null
        }
        return started!!
    }

    @Test
    fun `a course shows its card and resumes the learner's attempt`() {
        open(AttemptContext.Free("course-1".toId())).use { scenario ->
            compose.waitForText("Resume")
            // Each text on the course card must exist as a node.
            listOf("Safety basics", "Alex Martin", "15 min", "80% success · 120 views", "40% done", "The first steps to work safely.")
                .forEach { compose.onNodeWithText(it).assertExists() }
            compose.onNodeWithText("Resume").performScrollTo().performClick()

            val player = scenario.awaitPlayer()
            assertEquals("com.m360.android.player.courseplayer.ui.view.CoursePlayerActivity", player.component?.className)
            // Resuming passes the learner's attempt attempt-1 to the player.
            assertEquals("attempt-1", player.getParcelableExtra<CoursePlayerActivity.Params>(CoursePlayerActivity.KEY_PARAMS)!!.attemptId)
        }
    }

    @Test
    fun `the player's retry shows the course to start anew, its next training closes the course screen`() {
        open(AttemptContext.Free("course-1".toId())).use { scenario ->
            compose.waitForText("Resume")
            compose.onNodeWithText("Resume").performScrollTo().performClick()
            val player = scenario.awaitPlayer()
            val retry = Intent().putExtra(CoursePlayerActivity.EXTRA_SHOULD_RETRY_COURSE, true)
            // Delivers the player's result as if it had finished; the retry flag makes the course
            // show "Start" for a new attempt.
            scenario.onActivity { shadowOf(it).receiveResult(player, Activity.RESULT_OK, retry) }
            compose.waitForText("Start")
            val next = Intent().putExtra(CoursePlayerActivity.EXTRA_CLEAR_STACK, true)
            scenario.onActivity { shadowOf(it).receiveResult(player, Activity.RESULT_OK, next) }
            // The clear stack flag from the player is passed on in the course screen's own result,
            // which finishes it.
            assertEquals(true, scenario.result.resultData.getBooleanExtra(CoursePlayerActivity.EXTRA_CLEAR_STACK, false))
        }
    }

    @Test
    fun `another language is set on the attempt, then the stored attempt, and the course reloads`() {
        open(AttemptContext.Free("course-1".toId())).use {
            compose.waitForText("français")
            compose.onNodeWithText("français").performScrollTo().performClick()
            // The new language is first written to the attempt record in standIn.
            compose.waitFor { standIn.record("attempts", "attempt-1")?.string("lang") == "fr" }
            compose.waitForText("Resume")
            val stored = runBlocking { getKoin().get<AttemptDao>().getAttempt("attempt-1".toId(), Duration.INFINITE).getOrThrow() }
            // The stored attempt is then updated too.
            assertEquals("fr", stored?.language)
            // The course was fetched twice, once on opening and once after the language change.
            assertEquals(2, standIn.requests.count { it.path == "/courses/course-1" })
        }
    }

    @Test
    fun `a path course starts at once and a free course of a path goes to its path`() {
        open(AttemptContext.Path("course-1".toId(), "session-1", null)).use { scenario ->
            assertEquals(null, scenario.awaitPlayer().getParcelableExtra<CoursePlayerActivity.Params>(CoursePlayerActivity.KEY_PARAMS)!!.attemptId)
        }
        open(AttemptContext.Free("course-2".toId())).use {
            // course-2 belongs to a path, so its free context starts the path's description screen
            // instead.
            assertEquals("path-1", app.awaitStarted(PathDescriptionActivity::class.java).getStringExtra("path_id"))
        }
    }

    @Test
    fun `a course that can't be loaded shows the network error, and retry loads it`() {
        open(AttemptContext.Free("course-9".toId())).use {
            compose.waitForText("The course could not be loaded. Check your connection and try again.")
            val course = standIn.record("courses", "course-2")!!
            // course-9 is made a copy of course-2 without "path", so it loads and offers "Start"
            // instead of going to a path.
            standIn.data.getValue("courses") += JsonObject(course - "path" + ("id" to JsonPrimitive("course-9")))
            compose.onNodeWithText("Retry").performClick()
            compose.waitForText("Start")
        }
    }

    @Test
    fun `a path course started at once doesn't start again when its screen is recreated`() {
        open(AttemptContext.Path("course-1".toId(), "session-1", null)).use { scenario ->
            scenario.awaitPlayer()
            // Consumes the player intent, so only a new start would show in the later peek.
            scenario.onActivity { shadowOf(it).nextStartedActivityForResult }
            // Recreation must not start the player again for the path course.
            scenario.recreate()
            compose.waitForText("Safety basics")
            compose.waitForIdle()
            scenario.onActivity { assertNull(shadowOf(it).peekNextStartedActivityForResult()) }
        }
    }
}
