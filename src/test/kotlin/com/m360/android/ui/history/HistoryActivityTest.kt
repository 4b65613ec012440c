/*
 * Runs HistoryActivity under Robolectric against standIn, with an empty Compose rule that finds
 * the composition of whichever activity ActivityScenario launches. One test opens history through
 * its navigator and checks the summary, the progress values and a course click. The other points
 * the base URL setting at a closed server to get the error state, then restores standIn's url
 * before pressing Retry.
 */
package com.m360.android.ui.history

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.m360.android.navigation.ContextHistoryNavigator
import com.m360.mobile.account.AccountTestApp
import com.m360.android.ui.course.view.CourseActivity
import com.m360.mobile.history.navigation.HistoryNavigation
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {
    /**
     * An empty rule launches nothing itself; the scenarios below start the activity and the rule
     * attaches to it.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    /**
     * Reading app creates it without a session; each test stores one itself.
     */
    private val app by lazy { AccountTestApp(standIn.url) }

    @After
    fun closeStandIn() = standIn.close()

    private fun waitForText(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `the history lists the user's paths and courses with their progress, a course opens`() {
        app.storeSession()
        // Built without setup, since it only gives the navigator a context; the intent it records
        // launches HistoryActivity.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        ContextHistoryNavigator(activity).navigate(HistoryNavigation)
        ActivityScenario.launch<HistoryActivity>(shadowOf(activity).nextStartedActivity).use {
            waitForText("2 courses, 1 paths")
            compose.onNodeWithText("Onboarding").assertExists()
            // Each percentage must appear exactly once, so one progress value per row is checked.
            compose.onAllNodesWithText("46%").assertCountEquals(1)
            compose.onAllNodesWithText("40%").assertCountEquals(1)
            compose.onNodeWithText("Safety basics").performClick()
            app.awaitStarted(CourseActivity::class.java)
        }
        // Runs after the scenario has closed, and checks that user-1's stats were fetched.
        assertTrue(standIn.requests.any { it.path == "/users/user-1/stats" })
    }

    @Test
    fun `a history that can't load shows the error, retry loads it`() {
        app.storeSession()
        // A server closed at once leaves a url that nothing answers, so the first load fails.
        val offline = ApiStandIn().apply { close() }
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, offline.url)
        ActivityScenario.launch<HistoryActivity>(HistoryActivity.createIntent(app.context)).use {
            waitForText("Retry")
            // The url is restored before Retry, so the retried load reaches standIn.
            app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
            compose.onNodeWithText("Retry").performClick()
            waitForText("Safety basics")
        }
    }
}
