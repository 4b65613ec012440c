/*
 * Drives My Work and the manager dashboard screens under Robolectric against an ApiStandIn server
 * seeded by MyWorkTestApp. Each dashboard screen is reached by letting
 * ContextManagerDashboardNavigator start an intent from a throwaway activity, then launching that
 * intent. The tests wait for seeded texts, click through tabs, filters and dialogs, then inspect
 * the requests and data the server recorded. Touching app forces its lazy setup, which has to
 * happen before any screen is shown.
 */
package com.m360.mobile.managerdashboard

import android.net.ConnectivityManager
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.m360.android.design.compose.componentActivityComposeRule
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.mytrainings.MyWorkTestApp
import com.m360.android.mytrainings.ui.MyWorkScreen
import com.m360.mobile.managerdashboard.navigation.ContextManagerDashboardNavigator
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
import com.m360.mobile.managerdashboard.ui.ManagerDashboardActivity
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** A tall screen, so that a path's header leaves its learners in view. */
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner::class)
class ManagerDashboardTest {
    /**
     * The pair holds the compose test rule and the JUnit rule that drives it; only the second goes
     * into the rule chain.
     */
    private val rule = componentActivityComposeRule()
    private val compose = rule.first

    /**
     * Koin wraps the compose rule, so Koin is up before any composition and stays up until it
     * ends.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(rule.second)

    private val standIn = ApiStandIn()

    /** Signed in as user-1, who manages user-2 and dash-user-1; the company's field training feature is on in the seed. */
    private val app by lazy { MyWorkTestApp(standIn) }

    @After
    fun closeStandIn() = standIn.close()

    private fun open(navigation: ManagerDashboardNavigation): ActivityScenario<ManagerDashboardActivity> {
        // Evaluated only to force the lazy app setup before navigating.
        app
        // The activity is never shown; it only gives the navigator a context whose started intent
        // can be captured.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        ContextManagerDashboardNavigator(activity).navigate(navigation)
        // The intent the navigator started is launched for real, so the screen opens exactly as
        // navigation would open it.
        return ActivityScenario.launch(shadowOf(activity).nextStartedActivity)
    }

    /**
     * Unlike assertExists, this never throws, and it accepts text that appears on several nodes.
     */
    private fun has(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * The request bodies of every stats query, oldest first.
     */
    private fun statsQueries() = standIn.requests.filter { it.path.endsWith("stats/trainings") }.map { it.body }

    @Test
    fun `My Work shows the team's completion and opens the dashboard`() {
        app
        compose.setContent { M360Theme { MyWorkScreen(onBadgeCountUpdate = {}) } }
        compose.waitForText("25% completion")
        compose.onNodeWithText("Team dashboard").performClick()
        compose.waitFor { shadowOf(compose.activity).peekNextStartedActivity() != null }
        assertEquals(ManagerDashboardActivity::class.java.name, shadowOf(compose.activity).nextStartedActivity.component?.className)
    }

    @Test
    fun `My Work hides the team summary offline`() {
        app
        val network = app.account.context.getSystemService(ConnectivityManager::class.java)!!
        // Empty capabilities on the active network make the device look offline.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance())
        compose.setContent { M360Theme { MyWorkScreen(onBadgeCountUpdate = {}) } }
        compose.waitForIdle()
        // Offline, the summary is hidden and not even requested.
        assertTrue(!has("Team dashboard") && statsQueries().isEmpty())
    }

    @Test
    fun `the dashboard lists the team's trainings and members, filters them and opens a training`() {
        // use closes the scenario when the block ends.
        open(ManagerDashboardNavigation.Dashboard.Trainings).use {
            compose.waitForText("Team onboarding")
            listOf("25%", "70%", "2", "Advanced safety", "Onboarding", "Ending soon").forEach { text -> assertTrue(text, has(text)) }
            // Switches to the members tab and back, checking that both load.
            compose.onNodeWithText("Team").performClick()
            compose.waitForText("Robin Finch")
            compose.onNodeWithText("Sam Lee").assertExists()
            compose.onNodeWithText("Trainings").performClick()
            compose.waitForText("Team onboarding")

            compose.onNodeWithContentDescription("Filters").performClick()
            compose.onNodeWithText("Enrollment type").performClick()
            compose.waitForText("Self-enrolled")
            compose.onNodeWithText("Self-enrolled").performClick()
            compose.waitForText("Apply")
            compose.onNodeWithText("Apply").performClick()
            // Waits until the filtered list replaces the old one, with the unfiltered training
            // gone and a 0% entry shown.
            compose.waitFor { !has("Team onboarding") && has("0%") }
            // The filter has to reach the server in the last stats query body, not just be applied
            // on screen.
            assertTrue(statsQueries().last().contains("\"enrollmentType\":\"selfEnrolled\""))

            compose.onNodeWithContentDescription("Filters").performClick()
            compose.onNodeWithText("Enrollment period").performClick()
            compose.waitForText("Last month")
            compose.onNodeWithText("Last month").performClick()
            compose.waitForText("Apply")
            compose.onNodeWithText("Apply").performClick()
            // With the seed, this period leaves nothing, which brings up the empty state and its
            // clear action.
            compose.waitForText("Nothing to show for these filters")
            compose.onNodeWithText("Clear filters").performClick()
            compose.waitForText("Team onboarding")

            compose.onNodeWithText("Onboarding").performClick()
            compose.waitForText("enrolled")
        }
    }

    @Test
    fun `a path's dashboard shows each learner's status, sends reminders to those who have not finished and opens a learner's steps`() {
        open(ManagerDashboardNavigation.PathDashboard("path-1", "Onboarding")).use {
            compose.waitForText("Robin Finch")
            listOf("50%", "80%", "Sam Lee", "Successful", "Not started").forEach { text -> assertTrue(text, has(text)) }
            // The click-action matcher picks the button among the nodes showing this text.
            compose.onNode(hasText("Send reminders") and hasClickAction()).performClick()
            // assertIsDisplayed throws until the dialog's button shows, so runCatching turns it
            // into a condition to poll.
            compose.waitFor { runCatching { compose.onNodeWithText("Send").assertIsDisplayed() }.isSuccess }
            compose.onNodeWithText("Send").performClick()
            compose.waitForText("Reminder sent to 1 learners")
            // The name appears on more than one node, so the first is taken.
            compose.onAllNodesWithText("Robin Finch")[0].performClick()
            compose.waitForText("Path course")
        }
        // Read after the scenario closes, from the reminders the server stored.
        val reminder = standIn.data.getValue("pathReminders").single()
        // Only dash-user-1 is targeted, which matches the one learner in the confirmation.
        assertEquals("path-1" to "[\"dash-user-1\"]", reminder.string("trainingId") to reminder["userIds"].toString())
    }

    @Test
    fun `a learner whose tracking the API refuses shows the error, and retry asks again`() {
        // Counts tracking requests for user-2, the learner whose tracking is refused.
        val trackings = { standIn.requests.count { it.path.endsWith("paths/path-1/users/user-2/tracking") } }
        open(ManagerDashboardNavigation.PathDashboard("path-1", "Onboarding")).use {
            compose.waitForText("Sam Lee")
            compose.onNodeWithText("Sam Lee").performClick()
            compose.waitForText("Retry")
            compose.onNodeWithText("Retry").performClick()
            // Two requests mean retry really asked again, and Retry still shows because the server
            // refuses again.
            compose.waitFor { trackings() == 2 && has("Retry") }
        }
    }

    @Test
    fun `a team member's dashboard lists their trainings and opens their progress on one`() {
        open(ManagerDashboardNavigation.ManageeDashboard("dash-user-1", "Robin Finch")).use {
            compose.waitForText("Team onboarding")
            listOf("Product Designer", "Late", "Not started", "On time").forEach { text -> assertTrue(text, has(text)) }
            compose.onNodeWithText("Team onboarding").performClick()
            compose.waitForText("Safety basics")
            compose.onNodeWithText("Not started").assertExists()
        }
    }

    @Test
    fun `a failed load shows the error, and retry loads the dashboard`() {
        // Points the base URL at a server that has already been closed, so the first load fails.
        app.account.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, ApiStandIn().apply { close() }.url)
        open(ManagerDashboardNavigation.Dashboard.Trainings).use {
            compose.waitForText("Retry")
            // Retry succeeds only if the base URL is read again when retrying.
            app.account.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
            compose.onNodeWithText("Retry").performClick()
            compose.waitForText("Team onboarding")
        }
    }
}
