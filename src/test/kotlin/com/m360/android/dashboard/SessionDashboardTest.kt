/*
 * Robolectric tests that drive the coached-session screens (my sessions, session statistics, user
 * breakdown) against an ApiStandIn server, whose recorded data and requests the assertions read.
 * Koin is set up by the outer rule before the empty compose rule. The signed-in app points at the
 * server's url and is created lazily. Helpers wait up to 60 seconds for a piece of text or for the
 * next activity a scenario starts, and reminders lists what the server recorded.
 */
package com.m360.android.dashboard

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.m360.android.dashboard.navigation.ContextMySessionsNavigator
import com.m360.android.dashboard.ui.session.view.SessionStatsActivity
import com.m360.android.dashboard.ui.userbreakdown.view.UserBreakdownActivity
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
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
class SessionDashboardTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    /**
     * lazy defers creation to first use inside a test body, after the rule chain has started, and
     * storeSession signs the user in at that point.
     */
    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    @After
    fun closeStandIn() = standIn.close()

    private fun waitForText(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun nextStarted(scenario: ActivityScenario<out Activity>): Intent {
        var intent: Intent? = null
        // nextStartedActivity takes the intent off the shadow's queue, so each call returns a
        // different start. The loop keeps polling until one appears.
        compose.waitUntil(60_000) { scenario.onActivity { intent = shadowOf(it).nextStartedActivity }; intent != null }
        return intent!!
    }

    private fun openMySessions(): ActivityScenario<Activity> {
        // A bare Activity serves as the caller, and also { app } forces the session to be stored
        // before the navigator runs. The intent that the navigator starts is captured from the
        // shadow and then launched for real.
        val profile = Robolectric.setupActivity(Activity::class.java).also { app }
        ContextMySessionsNavigator(profile).navigateToMySessions()
        return ActivityScenario.launch(shadowOf(profile).nextStartedActivity)
    }

    /**
     * Each recorded reminder becomes a pair of its sessionId and its userIds array printed as JSON
     * text, for example "coached-1" to "[\"user-2\"]".
     */
    private fun reminders() = standIn.data["reminders"].orEmpty().map { it.string("sessionId") to it["userIds"].toString() }

    @Test
    fun `my sessions shows the user's sessions with their figures, see more and a reminder to those who haven't started`() {
        openMySessions().use {
            waitForText("Onboarding session")
            compose.onNodeWithText("1 learners have not started this session").assertExists()
            compose.onNodeWithText("Ending in", substring = true).assertExists()
            // A session that the server's data gives the user but that must not be listed has to
            // be absent from the screen.
            assertEquals(0, compose.onAllNodesWithText("Sales session").fetchSemanticsNodes().size)
            compose.onNodeWithText("See more").performClick()
            assertEquals(SessionStatsActivity::class.java.name, nextStarted(it).component?.className)
            compose.onNodeWithText("Send a reminder").performClick()
            waitForText("Send reminder")
            compose.onNodeWithText("Send reminder").performClick()
            // The reminder request is asynchronous, so the test waits until the server has
            // recorded it before the scenario closes.
            compose.waitUntil(60_000) { reminders().isNotEmpty() }
        }
        // Exactly one reminder is sent, and it goes to user-2 alone, the one learner counted as
        // not started.
        assertEquals(listOf("coached-1" to "[\"user-2\"]"), reminders())
    }

    @Test
    fun `session statistics show the averages and open the user breakdown`() {
        ActivityScenario.launch<SessionStatsActivity>(SessionStatsActivity.createIntent(app.context, "coached-1")).use {
            waitForText("Key metrics")
            compose.onNodeWithText("53%").assertExists()
            compose.onNodeWithText("43%").assertExists()
            compose.onNodeWithText("User breakdown").performScrollTo().performClick()
            assertEquals(UserBreakdownActivity::class.java.name, nextStarted(it).component?.className)
        }
    }

    @Test
    fun `the user breakdown sends a reminder to the selected learners`() {
        ActivityScenario.launch<UserBreakdownActivity>(UserBreakdownActivity.createIntent(app.context, "coached-1")).use {
            waitForText("Kim Park")
            compose.onAllNodesWithContentDescription("Select to send a reminder").onFirst().performClick()
            waitForText("1 user selected")
            compose.onNodeWithText("Send reminder").performClick()
            // The first click opens a confirmation that adds a second "Send reminder" node, and
            // the last of the two is the confirming one.
            compose.waitUntil(60_000) { compose.onAllNodesWithText("Send reminder").fetchSemanticsNodes().size == 2 }
            compose.onAllNodesWithText("Send reminder").onLast().performClick()
            compose.waitUntil(60_000) { reminders().isNotEmpty() }
        }
        assertEquals(listOf("coached-1" to "[\"user-2\"]"), reminders())
    }

    @Test
    fun `no sessions show the empty state, a failed load the error and retry loads, also once the screen is recreated`() {
        // The sessions are copied before the list is cleared, so they can be put back for the
        // retry.
        val sessions = standIn.data.getValue("coachedSessions").toList()
        standIn.data.getValue("coachedSessions").clear()
        openMySessions().use { waitForText("No ongoing sessions") }
        // An ApiStandIn closed right away gives a url that nothing answers, so every load from
        // then on fails.
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, ApiStandIn().apply { close() }.url)
        ActivityScenario.launch<SessionStatsActivity>(SessionStatsActivity.createIntent(app.context, "coached-1")).use {
            waitForText("Retry")
            // The retry state must come back after the activity is recreated, not only on its
            // first load.
            it.recreate()
            waitForText("Retry")
            // The url and the sessions are restored, so the Retry click can load the statistics
            // successfully.
            app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
            standIn.data.getValue("coachedSessions") += sessions
            compose.onNodeWithText("Retry").performClick()
            waitForText("Key metrics")
        }
    }
}
