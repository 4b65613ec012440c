/*
 * Exercises the challenge creation wizard and the home challenge tab against an ApiStandIn. The
 * wizard is built from classic views, so the tests find and tap views by walking the window's view
 * tree. They poll with idleUntil, which idles the main looper and sleeps between checks. The home
 * tab is Compose, so it is queried through the compose rule. The tests check the wizard's 1/3, 2/3
 * and 3/3 steps, a created challenge's request body, and the data the API then holds. They also
 * cover playing a listed challenge's course and a refused creation.
 */
package com.m360.android.challenge

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.player.courseplayer.ui.view.CoursePlayerActivity
import com.m360.android.ui.course.view.CourseActivity
import com.m360.android.ui.home.HomeActivity
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.util.navigation.HomeTab
import org.junit.rules.RuleChain
import com.m360.android.R
import com.m360.android.challenge.ui.creation.ChallengeCreationActivity
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.challenge.navigation.ChallengeNavigation
import com.m360.mobile.challenge.navigation.ChallengeNavigator
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChallengeCreationTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    /** Opens the creation as its navigator does, signed in as user-1. */
    private fun open(groupId: String?): ActivityScenario<ChallengeCreationActivity> {
        // A fresh account app stores the session before the navigator builds the intent.
        AccountTestApp(standIn.url).storeSession()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        // The navigator comes from Koin with the activity, and the intent it starts is launched as
        // the scenario, so this also covers the intent the navigator builds.
        GlobalContext.get().get<ChallengeNavigator> { parametersOf(activity) }.navigate(ChallengeNavigation(groupId))
        return ActivityScenario.launch(shadowOf(activity).nextStartedActivity)
    }

    /**
     * Checks the condition, then idles the main looper and sleeps 10 ms so background work can
     * progress; it fails once 60 s have passed without the condition holding.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun ActivityScenario<ChallengeCreationActivity>.waitFor(condition: (ChallengeCreationActivity) -> Boolean) {
        var met = false
        // onActivity runs the check on the main thread and sets `met`, which is read after
        // onActivity returns.
        idleUntil { onActivity { met = condition(it) }.let { met } }
    }

    /**
     * Depth-first search for a shown TextView whose text matches exactly; hidden views never
     * match.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Clicks the shown view (or the list row) holding [text], once it shows. */
    private fun ActivityScenario<ChallengeCreationActivity>.click(text: String) {
        // Waits for the view to be enabled as well as shown; Next, for instance, stays disabled
        // until a choice is made.
        waitFor { it.window.decorView.withText(text)?.isEnabled == true }
        onActivity { activity ->
            var view = activity.window.decorView.withText(text)!!
            // List row text has no click listener of its own, so the loop climbs to the nearest
            // ancestor that has one.
            while (!view.hasOnClickListeners()) view = view.parent as View
            view.performClick()
        }
    }

    private fun ActivityScenario<ChallengeCreationActivity>.shows(text: String) = waitFor { it.window.decorView.withText(text) != null }

    @Test
    fun `the group's challenge is created on the chosen course once the three steps are done, and the tab lists it`() {
        val app = AccountTestApp(standIn.url).apply { storeSession() }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        GlobalContext.get().get<HomeNavigator> { parametersOf(activity) }.navigate(HomeNavigation(HomeTab.Challenge))
        ActivityScenario.launch<HomeActivity>(shadowOf(activity).nextStartedActivity).use { home ->
            compose.waitForText("Safety basics duel")
            compose.onNodeWithText("New challenge").performClick()
            val creation = app.awaitStarted(ChallengeCreationActivity::class.java)
            // Home is stopped while creation is in front and resumed afterwards, which is when the
            // tab must list the new challenge.
            home.moveToState(Lifecycle.State.CREATED)
            ActivityScenario.launch<ChallengeCreationActivity>(creation).use { screen ->
                screen.shows("1/3")
                screen.click("Safety team")
                screen.click("Next")
                screen.shows("2/3")
                screen.shows("Safety basics")
                // On step 2, Next stays disabled until a course is picked.
                screen.onActivity { assertFalse(it.findViewById<View>(R.id.nextButton)!!.isEnabled) }
                screen.click("Safety basics")
                screen.click("Next")
                screen.shows("3/3")
                screen.click("Create the challenge")
                var finished = false
                // onActivity throws once the activity is destroyed, so either that failure or
                // isFinishing ends the wait.
                idleUntil { runCatching { screen.onActivity { finished = it.isFinishing } }.isFailure || finished }
            }
            home.moveToState(Lifecycle.State.RESUMED)
            compose.waitForText("Safety basics")
        }
        // Exactly one POST to /challenges must have been made; its body is the failure message.
        val body = standIn.requests.single { it.method == "POST" && it.path == "/challenges" }.body
        assertTrue(body, body.contains("\"groupIds\":[\"group-1\"]") && body.contains("\"courseId\":\"course-1\""))
        val created = standIn.data.getValue("challenges").last()
        // The stored challenge takes the course's name and the chosen group.
        assertEquals(listOf("Safety basics", "group-1"), listOf(created.string("name"), created.string("groupId")))
    }

    @Test
    fun `a challenge of the home's tab plays its course in the challenge`() {
        val app = AccountTestApp(standIn.url).apply { storeSession() }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        GlobalContext.get().get<HomeNavigator> { parametersOf(activity) }.navigate(HomeNavigation(HomeTab.Challenge))
        ActivityScenario.launch<HomeActivity>(shadowOf(activity).nextStartedActivity).use {
            compose.waitForText("Safety basics duel")
            compose.onNodeWithText("Safety basics duel").performClick()
            val course = app.awaitStarted(CourseActivity::class.java)
            // Clears earlier starts so that the peek below sees only launches made by the course
            // screen.
            shadowOf(app.context).clearNextStartedActivities()
            ActivityScenario.launch<CourseActivity>(course).use {
                compose.waitFor { shadowOf(app.context).peekNextStartedActivity() != null }
                ActivityScenario.launch<CoursePlayerActivity>(app.awaitStarted(CoursePlayerActivity::class.java)).use {
                    // Waits until the newest attempt's context mentions the challenge, then checks
                    // that it is on course-1.
                    idleUntil { standIn.data.getValue("attempts").last()["context"].toString().contains("\"challenge\"") }
                    assertEquals("course-1", standIn.data.getValue("attempts").last().string("course"))
                }
            }
        }
    }

    @Test
    fun `a refused creation stays on the last step with its error, and back returns to the course`() {
        open(null).use { screen ->
            screen.click("Safety team")
            screen.click("Next")
            screen.click("Safety basics")
            screen.click("Next")
            screen.shows("3/3")
            // Removing the chosen course after step 2 makes the creation request fail.
            standIn.data.getValue("courses").removeAll { it.string("id") == "course-1" }
            screen.click("Create the challenge")
            screen.waitFor { it.findViewById<TextView>(R.id.errorView)?.text?.isNotEmpty() == true }
            screen.onActivity { assertFalse(it.isFinishing) }
            // The challenge count stays at 2, so the refused creation stored nothing.
            assertEquals(2, standIn.data.getValue("challenges").size)
            // Back from the last step returns to the course step, 2/3.
            screen.onActivity { it.findViewById<View>(R.id.backButton)!!.performClick() }
            screen.shows("2/3")
        }
    }
}
