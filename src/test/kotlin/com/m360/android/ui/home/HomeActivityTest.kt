/*
 * Opens HomeActivity through the HomeNavigator resolved from Koin, as an inbox link would, and
 * checks its tabs under Robolectric with a Compose rule. The first test reads the inbox counts,
 * switches the group and checks that the counts narrow. It then opens the Challenge tab, which
 * must show only that group's duel and pass the group id to challenge creation. The second test
 * runs on a tall screen and checks the My Work sections, and that "See all" starts the detail
 * screen. Every screen is reached through open(), which first makes sure a session is stored.
 */
package com.m360.android.ui.home

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.mobile.account.AccountTestApp
import com.m360.android.challenge.ui.creation.ChallengeCreationActivity
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.util.navigation.HomeTab
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import com.m360.android.mytrainings.ui.detail.MyWorkDetailActivity
import androidx.compose.ui.test.onAllNodesWithText
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    /** Signed in as user-1; config at its defaults. */
    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    /** Opens home as a link to its inbox does, through HomeNavigator. */
    private fun open(tab: HomeTab): ActivityScenario<HomeActivity> {
        // Reading the lazy app stores the session before home is opened.
        app
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        // The navigator takes the activity as its Koin parameter. The activity is built without
        // setup, because only the intent it records is used for the launch.
        GlobalContext.get().get<HomeNavigator> { parametersOf(activity) }.navigate(HomeNavigation(tab))
        return ActivityScenario.launch(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun `home shows its tabs, and switching group or tab changes what they show`() {
        open(HomeTab.Inbox).use {
            compose.waitForText("3 messages")
            compose.onNodeWithText("2 unread").assertExists()
            // Waits for each tab tag and for the profile badge tag in turn; each wait ends once at
            // least one node carries the tag.
            listOf("MyWork", "Feed", "Challenge", "Inbox", "profileBadge_2").forEach { tag -> compose.waitFor { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() } }

            compose.onNodeWithContentDescription("Groups").performClick()
            compose.onNodeWithText("Safety team").performClick()
            // After picking "Safety team" in the groups menu, the inbox counts drop from 3
            // messages and 2 unread to 2 and 1.
            compose.waitForText("2 messages")
            compose.onNodeWithText("1 unread").assertExists()

            compose.onNodeWithTag("Challenge").performClick()
            compose.waitForText("Safety basics duel")
            // A duel from another group must not be shown while "Safety team" is selected.
            compose.onNodeWithText("Elsewhere duel").assertDoesNotExist()
            compose.onNodeWithText("New challenge").performClick()
            // The creation screen gets the selected group's id, "group-1", under "groupId".
            assertEquals("group-1", app.awaitStarted(ChallengeCreationActivity::class.java).getStringExtra("groupId"))
        }
    }

    /** A tall screen, so that the sections below the team summary are in view. */
    @Config(qualifiers = "h1200dp")
    @Test
    fun `My Work shows the team summary, the assigned and started sections, and see all opens a section`() {
        open(HomeTab.MyWork).use { screen ->
            compose.waitForText("25% completion")
            compose.waitForText("Started")
            compose.onNodeWithText("Assigned").assertExists()
            // Clicks the first "See all"; indexing fails if no node has that text.
            compose.onAllNodesWithText("See all")[0].performClick()
            // Lets the click's work settle before the started-activity queue is read.
            compose.waitForIdle()
            // Reads the next intent started by this very activity, on its thread.
            screen.onActivity { assertEquals(MyWorkDetailActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
            // The assigned section must have been loaded from "/workspace/assigned".
            assertEquals(true, standIn.requests.any { it.path == "/workspace/assigned" })
        }
    }
}
