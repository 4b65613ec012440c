/*
 * Robolectric tests of achievements against ApiStandIn. They cover the list screen's levels,
 * home's toast and popup after finishing a course, the list's error and retry, and the summary
 * view's clicks. Tests either log in through the UI or store a session directly, then open each
 * recorded activity intent themselves. The learner's numbers follow the ApiStandIn records: the
 * list starts at 3 / 5, and each finish adds one.
 */
package com.m360.android.achievements

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.content.Intent
import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.m360.android.achievements.ui.list.AchievementsActivity
import com.m360.android.achievements.ui.summary.AchievementsSummaryView
import com.m360.android.achievements.ui.summary.mapper.AchievementsSummaryUiModelMapperImpl
import com.m360.android.catalog.textView
import com.m360.android.design.compose.componentActivityComposeRule
import com.m360.android.login.ui.login.LoginActivity
import com.m360.android.login.waitFor
import com.m360.android.mytrainings.texts
import com.m360.android.player.R as PlayerR
import com.m360.android.player.courseplayer.ui.view.CoursePlayerActivity
import com.m360.android.ui.course.view.CourseActivity
import com.m360.android.ui.home.HomeActivity
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.achievements.core.entity.Achievement.MetaType.CHAMPION
import com.m360.mobile.achievements.core.entity.Achievement.MetaType.LEARNER
import com.m360.mobile.achievements.core.entity.Achievement.Status.EARNED
import com.m360.mobile.achievements.core.entity.Achievement.Status.LOCKED
import com.m360.mobile.achievements.core.entity.Achievement.Status.UNLOCKED
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Each test gets its own ApiStandIn, which is closed after the test.
 */
@RunWith(RobolectricTestRunner::class)
class AchievementsTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    /**
     * Built on first use inside a test, which runs after the rule chain has started.
     */
    private val app by lazy { AccountTestApp(standIn.url) }

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Polls until some node has this text, failing after 60 seconds.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `the achievements list shows each kind's levels with their target or instruction`() {
        // A stored session skips the login screens.
        app.storeSession()
        ActivityScenario.launch<AchievementsActivity>(AchievementsActivity.createIntent(app.context, "user-1", 1)).use {
            waitForText("Win a challenge to start.")
            compose.onNodeWithText("3 / 5").assertExists()
            compose.onNodeWithText("Finish a course to start.").assertExists()
        }
        // The list must have been loaded from this user's achievements path.
        assertTrue(standIn.requests.any { it.path == "/users/user-1/achievements" })
    }

    /** Opens "Safety basics" from home's My Work, resumes it and plays it to its end page, then closes the player. */
    private fun playSafetyBasics(home: ActivityScenario<HomeActivity>) {
        compose.waitFor { "Safety basics" in home.texts() }
        // The card title is found as a view: its window position is read first. Then the clickable
        // compose node whose bounds hold a point one pixel inside that position is clicked.
        val at = IntArray(2).also { home.onActivity { activity -> activity.textView("Safety basics")!!.getLocationInWindow(it) } }
        val cards = compose.onAllNodes(hasClickAction())
        cards[cards.fetchSemanticsNodes().indexOfFirst { it.boundsInWindow.contains(Offset(at[0] + 1f, at[1] + 1f)) }].performClick()
        var player: Intent? = null
        // The course intent was recorded by the card click.
        ActivityScenario.launch<CourseActivity>(app.awaitStarted(CourseActivity::class.java)).use { course ->
            waitForText("Resume")
            compose.onNodeWithText("Resume").performScrollTo().performClick()
            // Resume starts the player for a result, so the intent is peeked from the course
            // activity's for-result records.
            compose.waitFor { course.onActivity { player = shadowOf(it).peekNextStartedActivityForResult()?.intent }; player != null }
        }
        ActivityScenario.launchActivityForResult<CoursePlayerActivity>(player!!).use {
            waitForText("Welcome")
            // The player's next button is a view and is clicked directly; one click after Welcome
            // must reach the finished text.
            it.onActivity { player -> player.findViewById<View>(PlayerR.id.nextButton)!!.performClick() }
            compose.waitFor { "Well done, you finished the course!" in it.texts() }
        }
    }

    /** A tall screen, so that My Work's started section is in view. */
    @Config(qualifiers = "h1200dp")
    @Test
    fun `from the launcher, finishing Safety basics shows home the +1 toast of the learner's open level`() {
        // The launcher activity only has to lead to login; it is closed right away and the login
        // intent is awaited.
        ActivityScenario.launch<LandingActivity>(app.context.packageManager.getLaunchIntentForPackage(app.context.packageName)!!).close()
        val home = ActivityScenario.launch<LoginActivity>(app.awaitStarted(LoginActivity::class.java)).use {
            waitForText("Continue")
            compose.onNodeWithTag("loginEmail").performTextInput("learner@example.com")
            compose.onNodeWithTag("loginContinue").performClick()
            waitForText("Log in with a password")
            compose.onNodeWithTag("loginWithPassword").performClick()
            compose.onNodeWithTag("passwordLoginPassword").performTextInput("learner-password")
            compose.onNodeWithTag("loginButton").performClick()
            // The home intent recorded after login becomes the result of the use block.
            app.awaitStarted(HomeActivity::class.java)
        }
        ActivityScenario.launch<HomeActivity>(home).use { home ->
            playSafetyBasics(home)
            // Finishing moves the learner from 3 / 5 to 4 / 5 on Level 2, which the +1 toast
            // shows.
            compose.waitFor { home.texts().containsAll(listOf("Level 2", "4 / 5")) }
        }
    }

    @Config(qualifiers = "h1200dp")
    @Test
    fun `the finish that reaches the level's target shows the earned popup, and the list agrees`() {
        app.storeSession()
        val records = standIn.data.getValue("achievements")
        // The learner-2 record starts at score 4, so the finish brings it to 4 + 1 = 5, its
        // target, and home must show the earned popup.
        records.replaceAll { if (it.string("id") == "learner-2") JsonObject(it + ("score" to JsonPrimitive(4))) else it }
        ActivityScenario.launch<LandingActivity>(app.context.packageManager.getLaunchIntentForPackage(app.context.packageName)!!).close()
        ActivityScenario.launch<HomeActivity>(app.awaitStarted(HomeActivity::class.java)).use { home ->
            playSafetyBasics(home)
            compose.waitFor { "Badge earned: Level 2" in home.texts() }
        }
        // The list, opened afterwards, must show the level as complete.
        ActivityScenario.launch<AchievementsActivity>(AchievementsActivity.createIntent(app.context, "user-1", 0)).use { waitForText("5 / 5") }
    }

    @Test
    fun `a list that can't load shows the error, retry loads it`() {
        app.storeSession()
        // Closed at once, so its url refuses connections and the first load fails.
        val offline = ApiStandIn().apply { close() }
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, offline.url)
        ActivityScenario.launch<AchievementsActivity>(AchievementsActivity.createIntent(app.context, "user-1", 0)).use {
            waitForText("Retry")
            // The working url is restored before Retry, so the retried load succeeds.
            app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
            compose.onNodeWithText("Retry").performClick()
            waitForText("3 / 5")
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class AchievementsSummaryViewTest {
    private val rules = componentActivityComposeRule()
    private val compose = rules.first

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(KoinRule()).around(rules.second)

    /**
     * The real mapper is used, so the view is tested with the content it would actually receive.
     */
    private val mapper = AchievementsSummaryUiModelMapperImpl(ApplicationProvider.getApplicationContext())

    @Test
    fun `the summary shows each kind's furthest open level, a badge opens its kind, the title the list, the error retries`() {
        val clicks = mutableListOf<Any>()
        val learner = Achievement.Type("course", LEARNER)
        val champion = Achievement.Type("challenge", CHAMPION)
        // Learner has three levels, earned, unlocked and locked, while Champion has one locked
        // level.
        val content = mapper.map(
            listOf(
                listOf(Achievement(learner, 0, 1, 1, EARNED), Achievement(learner, 1, 3, 5, UNLOCKED), Achievement(learner, 2, 0, 9, LOCKED)),
                listOf(Achievement(champion, 0, 0, 1, LOCKED)),
            ),
        )
        compose.setContent {
            Column {
                // Badge clicks record their argument, the title records all, and the error view
                // records retry.
                AchievementsSummaryView(content, { clicks += it }, { clicks += "all" }, {})
                AchievementsSummaryView(mapper.mapError(), {}, {}, { clicks += "retry" })
            }
        }
        compose.onNodeWithText("Champion").performClick()
        compose.onNodeWithText("Achievements").performClick()
        compose.onNodeWithText("Retry").performClick()
        // Champion, the second kind given to map, reports 1.
        assertEquals(listOf(1, "all", "retry"), clicks)
        // Of Learner's three levels, only one badge is shown.
        compose.onAllNodesWithText("Learner").assertCountEquals(1)
    }
}
