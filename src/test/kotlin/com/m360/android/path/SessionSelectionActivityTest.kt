package com.m360.android.path

import com.m360.mobile.account.AccountTestApp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.path.ui.sessionselection.view.SessionSelectionActivity
import com.m360.android.classroom.ui.slotselection.SlotSelectionActivity
import com.m360.android.externalplugin.ui.ExternalPluginActivity
import com.m360.android.path.ui.description.view.PathDescriptionActivity
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.path.navigation.PathNavigator
import org.junit.Assert.assertTrue
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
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

    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    private fun open() = ActivityScenario.launch<SessionSelectionActivity>(SessionSelectionActivity.createIntent(app.context, "path-2"))

    @Test
    fun `registering to an open session enrols the learner and goes on to its slots`() {
        open().use {
            compose.waitForText("May session")
            compose.onNodeWithText("1 seats left").assertExists()
            compose.onNodeWithText("Register").performClick()
            assertEquals("session-2", app.awaitStarted(SlotSelectionActivity::class.java).getStringExtra("pathSessionId"))
            assertEquals("session-2", standIn.data.getValue("pathTrackings").single { it.string("pathId") == "path-2" }.string("sessionId"))
        }
    }

    @Test
    fun `a session needing approval is asked for, through the enrolment plugin when the group has it`() {
        open().use {
            compose.waitForText("Ask to join")
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Ask to join"))
            compose.onNodeWithText("Ask to join").performClick()
            assertEquals("path-2", app.awaitStarted(PathDescriptionActivity::class.java).getStringExtra("path_id"))
            compose.waitFor { standIn.data["enrollRequests"]?.singleOrNull()?.string("sessionId") == "session-3" }
        }
        standIn.data.getValue("groupFeatures")[0] = JsonObject(mapOf("id" to JsonPrimitive("group-1"), "paths_enrollmentPlugin" to JsonPrimitive(true)))
        open().use {
            compose.waitForText("Ask to join")
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Ask to join"))
            compose.onNodeWithText("Ask to join").performClick()
            assertTrue(app.awaitStarted(ExternalPluginActivity::class.java).getStringExtra("pageUrl")!!.endsWith("enrollment?pathId=path-2&sessionId=session-3"))
        }
    }

    @Test
    fun `a path to replay offers the sessions open to register in its chooser, and one chosen enrols the learner`() {
        ActivityScenario.launch<PathDescriptionActivity>(PathDescriptionActivity.createIntent(app.context, "path-2")).use { scenario ->
            compose.waitForText("Before this path")
            scenario.onActivity { getKoin().get<PathNavigator> { parametersOf(it) }.navigate(PathNavigation.SessionChooser("path-2")) }
            compose.waitForText("May session")
            compose.onNodeWithText("Ask to join").assertDoesNotExist()
            compose.onNodeWithText("Register").performClick()
            assertEquals("session-2", app.awaitStarted(SlotSelectionActivity::class.java).getStringExtra("pathSessionId"))
            assertEquals("session-2", standIn.data.getValue("pathTrackings").single { it.string("pathId") == "path-2" }.string("sessionId"))
        }
    }

    @Test
    fun `a session filled meanwhile refuses the learner, and the list reloads with it full`() {
        open().use {
            compose.waitForText("Register")
            standIn.data.getValue("pathTrackings") += JsonObject(mapOf("pathId" to JsonPrimitive("path-2"), "userId" to JsonPrimitive("user-2"), "sessionId" to JsonPrimitive("session-2")))
            compose.onNodeWithText("Register").performClick()
            compose.waitForText("Retry")
            compose.onNodeWithText("Retry").performClick()
            compose.waitForText("Full")
        }
    }
}
