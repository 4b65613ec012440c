/*
 * Launches UserListActivity and UserProfileActivity under Robolectric against standIn and checks
 * what they show and which screen a click starts. A list row opens the user's profile, and an
 * achievement on a profile opens the achievements list. A profile that cannot load shows Retry,
 * which loads it once standIn's url is back in the settings. Started screens are taken from the
 * app's queue through nextStarted, and text is awaited through waitForText.
 */
package com.m360.android.ui.userprofile

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.m360.android.achievements.ui.list.AchievementsActivity
import com.m360.android.ui.user.list.view.UserListActivity
import com.m360.android.ui.userprofile.view.UserProfileActivity
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserProfileTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    /**
     * The first read of app stores a session, so every test starts signed in.
     */
    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    @After
    fun closeStandIn() = standIn.close()

    private fun waitForText(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun nextStarted(): Intent {
        var started: Intent? = null
        // compose.waitUntil serves as a 60-second poll here. Each pass idles the main looper, then
        // pops the next started intent and keeps it. A timeout throws, so the !! below runs only
        // once an intent was caught.
        compose.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app.context).nextStartedActivity?.also { started = it } != null
        }
        return started!!
    }

    @Test
    fun `a user list shows its users under its title, a user opens their profile`() {
        app.storeSession()
        // The list gets a title, a subtitle and the ids of the users to show.
        ActivityScenario.launch<UserListActivity>(UserListActivity.createIntent(app.context, "Liked by", "2 people", listOf("user-2", "user-1"))).use {
            waitForText("Sam Lee")
            compose.onNodeWithText("Liked by").assertExists()
            compose.onNodeWithText("2 people").assertExists()
            compose.onNodeWithText("Sam Lee").performClick()
            val started = nextStarted()
            assertEquals(UserProfileActivity::class.java.name, started.component?.className)
            // Clicking "Sam Lee" must start the profile of "user-2", which ties the shown name to
            // that id.
            assertEquals("user-2", started.getStringExtra("userId"))
        }
    }

    @Test
    fun `a profile shows the user and their achievements, which open their list`() {
        app.storeSession()
        ActivityScenario.launch<UserProfileActivity>(UserProfileActivity.createIntent(app.context, "user-1")).use {
            waitForText("Champion")
            compose.onNodeWithText("Learner").performClick()
            val started = nextStarted()
            assertEquals(AchievementsActivity::class.java.name, started.component?.className)
            assertEquals("user-1", started.getStringExtra("userId"))
            // The default of -1 makes a missing "position" extra fail; clicking "Learner" must
            // give index 0.
            assertEquals(0, started.getIntExtra("position", -1))
        }
    }

    @Test
    fun `a profile that can't load shows the error, retry loads it`() {
        app.storeSession()
        // A server closed at once leaves an unreachable url, so the profile load fails.
        val offline = ApiStandIn().apply { close() }
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, offline.url)
        ActivityScenario.launch<UserProfileActivity>(UserProfileActivity.createIntent(app.context, "user-2")).use {
            waitForText("Retry")
            // The url is restored before Retry, so the retried load reaches standIn and shows
            // "Trainer".
            app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
            compose.onNodeWithText("Retry").performClick()
            waitForText("Trainer")
        }
    }
}
