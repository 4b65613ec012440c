package com.m360.android.path

import com.m360.mobile.account.AccountTestApp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import com.m360.android.search.ui.main.SearchActivity
import com.m360.android.ui.course.view.CourseActivity
import androidx.test.core.app.ActivityScenario
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.path.ui.sessionselection.view.SessionSelectionActivity
import com.m360.android.classroom.ui.slotselection.SlotSelectionActivity
import com.m360.android.externalplugin.ui.ExternalPluginActivity
import com.m360.android.path.ui.description.view.PathDescriptionActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionSelectionActivityTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Lazy, so it is built inside the test after KoinRule; the session is stored at once.
     */
    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    private fun open() = ActivityScenario.launch<SessionSelectionActivity>(SessionSelectionActivity.createIntent(app.context, "path-2"))

    @Test
    fun `registering to an open session enrols the learner and goes on to its slots`() {
        open().use {
            compose.waitForText("May session")
            // session-2 shows a single seat left.
            compose.onNodeWithText("1 seats left").assertExists()
            compose.onNodeWithText("Register").performClick()
            // Registering starts slot selection for the chosen session.
            assertEquals("session-2", app.awaitStarted(SlotSelectionActivity::class.java).getStringExtra("pathSessionId"))
            assertEquals("session-2", standIn.data.getValue("pathTrackings").single { it.string("pathId") == "path-2" }.string("sessionId"))
        }
    }

    @Test
    fun `a session needing approval is asked for, through the enrolment plugin when the group has it`() {
        open().use {
            compose.waitForText("Ask to join")
            // The button may sit below the visible part of the list, so the list is scrolled to it
            // first.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Ask to join"))
            compose.onNodeWithText("Ask to join").performClick()
            // Without the plugin, the request is sent and the path screen opens.
            assertEquals("path-2", app.awaitStarted(PathDescriptionActivity::class.java).getStringExtra("path_id"))
            compose.waitFor { standIn.data["enrollRequests"]?.singleOrNull()?.string("sessionId") == "session-3" }
        }
        // Replaces group-1's features with the enrolment plugin turned on.
        standIn.data.getValue("groupFeatures")[0] = JsonObject(mapOf("id" to JsonPrimitive("group-1"), "paths_enrollmentPlugin" to JsonPrimitive(true)))
        open().use {
            compose.waitForText("Ask to join")
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Ask to join"))
            compose.onNodeWithText("Ask to join").performClick()
            // With the plugin, the request goes through its page, carrying the path and session
            // ids.
            assertTrue(app.awaitStarted(ExternalPluginActivity::class.java).getStringExtra("pageUrl")!!.endsWith("enrollment?pathId=path-2&sessionId=session-3"))
        }
    }

    @Test
    fun `a path's course to replay, opened from the search, offers the path's open sessions in its chooser, and the one chosen enrols the learner`() {
        // Search scoped to group-1 finds the course by its title.
        ActivityScenario.launch<SearchActivity>(SearchActivity.createIntent(app.context, groupId = "group-1")).use {
            compose.onNode(hasSetTextAction()).performTextInput("refresher")
            compose.waitForText("Fire safety refresher")
            compose.onNodeWithText("Fire safety refresher").performClick()
        }
        // The course screen the search result started is launched.
        ActivityScenario.launch<CourseActivity>(app.awaitStarted(CourseActivity::class.java)).use { course ->
            compose.waitForText("2027 session")
            // The 2025 session isn't offered, only the open 2027 one.
            compose.onNodeWithText("2025 session").assertDoesNotExist()
            // The course stays open while the chooser is shown.
            course.onActivity { assertFalse(it.isFinishing) }
            compose.onNodeWithText("Register").performClick()
            assertEquals("replay-session-2", app.awaitStarted(SlotSelectionActivity::class.java).getStringExtra("pathSessionId"))
            // The newest tracking carries the chosen replay session.
            assertEquals("replay-session-2", standIn.data.getValue("pathTrackings").last().string("sessionId"))
            // After registering, the course screen finishes.
            compose.waitFor { var finishing = false; course.onActivity { finishing = it.isFinishing }; finishing }
        }
    }

    @Test
    fun `a session filled meanwhile refuses the learner, and the list reloads with it full`() {
        open().use {
            compose.waitForText("Register")
            standIn.data.getValue("pathTrackings") += JsonObject(mapOf("pathId" to JsonPrimitive("path-2"), "userId" to JsonPrimitive("user-2"), "sessionId" to JsonPrimitive("session-2")))
            compose.onNodeWithText("Register").performClick()
            // The registration is refused and the screen shows its error with Retry.
            compose.waitForText("Retry")
            compose.onNodeWithText("Retry").performClick()
            // The reloaded list marks the session full.
            compose.waitForText("Full")
        }
    }
}
