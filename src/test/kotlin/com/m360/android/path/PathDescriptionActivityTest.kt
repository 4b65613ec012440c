package com.m360.android.path

import com.m360.mobile.account.AccountTestApp
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.m360.android.classroom.ui.view.attendancesheet.AttendanceSheetActivity
import com.m360.android.classroom.ui.view.multiattendancesheet.MultiAttendanceSheetsActivity
import com.m360.android.login.waitForText
import com.m360.android.navigation.ContextExternalPluginNavigator
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.android.path.ui.description.view.PathDescriptionActivity
import com.m360.android.path.ui.sessionselection.view.SessionSelectionActivity
import com.m360.android.ui.course.view.CourseActivity
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PathDescriptionActivityTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    /**
     * Each call starts a fresh scenario; reading app.context first builds the app and stores the
     * session.
     */
    private fun open(pathId: String) = ActivityScenario.launch<PathDescriptionActivity>(PathDescriptionActivity.createIntent(app.context, pathId))

    @Test
    fun `a path shows its progress and steps, and an open step starts its course in the learner's session`() {
        open("path-1").use {
            compose.waitForText("Workshop")
            // Progress, step results, duration and a locked step must all be visible.
            listOf("Onboarding", "Alex Martin", "46%", "40%", "Path course", "Succeeded", "Safety basics", "15 min", "Locked")
                .forEach { compose.onNodeWithText(it).assertExists() }
            compose.onNodeWithText("Workshop").performScrollTo().performClick()
            compose.onNodeWithText("Safety basics").performScrollTo().performClick()
            // Only the type of the started activity is checked here.
            app.awaitStarted(CourseActivity::class.java)
        }
    }

    @Test
    fun `a classroom step shows the sheets of the learner's slot, several open the slot's check-in, one its own`() {
        open("path-1").use {
            compose.waitForText("Morning check-in")
            // While the learner's slot has several sheets, clicking one opens the slot's
            // multi-sheet screen, whose intent is launched next.
            compose.onNodeWithText("Afternoon check-in").performScrollTo().performClick()
            app.awaitStarted(MultiAttendanceSheetsActivity::class.java)
        }.let { ActivityScenario.launch<MultiAttendanceSheetsActivity>(it) }.use { compose.waitForText("Afternoon check-in") }

        // Enrols user-1 in slot-1 alone and empties every other slot's enrolled list.
        standIn.data.getValue("classroomSlots").replaceAll { JsonObject(it + ("enrolled" to JsonArray(if (it.string("id") == "slot-1") listOf(JsonPrimitive("user-1")) else emptyList()))) }
        open("path-1").use {
            compose.waitForText("Workshop check-in")
            // With a single sheet in the slot, the click opens that sheet's own screen.
            compose.onNodeWithText("Workshop check-in").performScrollTo().performClick()
            app.awaitStarted(AttendanceSheetActivity::class.java)
        }.let { ActivityScenario.launch<AttendanceSheetActivity>(it) }.use { compose.waitForText("Check in") }
    }

    @Test
    fun `a path the learner is in no session of shows its requirements and leads to its sessions`() {
        open("path-2").use {
            // The requirements block lists the Onboarding prerequisite.
            compose.waitForText("Before this path")
            compose.onNodeWithText("Onboarding").assertExists()
            compose.onNodeWithText("Choose a session").performClick()
            assertEquals("path-2", app.awaitStarted(SessionSelectionActivity::class.java).getStringExtra("pathId"))
        }
    }

    @Test
    fun `a path that can't be loaded shows the network error, and retry loads it`() {
        open("path-3").use {
            compose.waitForText("The path could not be loaded. Check your connection and try again.")
            // path-3 is missing until a copy of path-2 is stored under that id, so the retried
            // load shows path-2's title.
            standIn.data.getValue("paths") += JsonObject(standIn.record("paths", "path-2")!! + ("id" to JsonPrimitive("path-3")))
            compose.onNodeWithText("Retry").performClick()
            compose.waitForText("Advanced safety")
        }
    }

    @Test
    fun `a path link opens the path through landing`() {
        // The session is stored again before landing reads the link.
        app.storeSession()
        ActivityScenario.launch<LandingActivity>(LandingActivity.newIntent(app.context, "https://app.example.com/paths/path-1")).use {
            // Landing started the path screen for the link's id, and that intent is launched to
            // show the path.
            ActivityScenario.launch<PathDescriptionActivity>(app.awaitStarted(PathDescriptionActivity::class.java))
        }.use { compose.waitForText("Workshop") }
    }

    @Test
    fun `the external plugin's way back opens the path`() {
        app
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        // A bare activity again serves only to record the intent the navigator starts.
        ContextExternalPluginNavigator(activity).navigateBackToPath("path-1")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PathDescriptionActivity::class.java.name, started.component?.className)
        assertEquals("path-1", started.getStringExtra("path_id"))
        // Masking keeps only the clear-top bit, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
