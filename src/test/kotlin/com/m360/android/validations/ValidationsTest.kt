/*
 * Covers the validation screens under Robolectric on a tall screen. These are the corrector's
 * queue and its filters, the correction and assessment forms, the learner's corrections with retry
 * and forum, offline errors, and the retry of a rejected answer. Most tests ask a navigator from
 * Koin, given a throwaway AppCompatActivity as parameter, to navigate, then launch the intent that
 * activity recorded. standIn serves the data and records every request, so requests() checks what
 * a screen sent and standIn.record reads what it stored. Filter screens are launched for a result,
 * and their result is then delivered to the queue by hand.
 */
package com.m360.android.validations

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.m360.android.navigation.ContextPlayerRetryNavigator
import com.m360.android.player.R
import com.m360.android.validations.responseretry.ResponseRetryActivity
import kotlinx.serialization.json.jsonArray
import androidx.appcompat.app.AppCompatActivity
import android.net.ConnectivityManager
import com.m360.mobile.account.connectNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.click
import androidx.compose.ui.geometry.Offset
import androidx.test.core.app.ActivityScenario
import com.m360.android.forum.ui.forum.view.NewsFeedForumActivity
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.profile.ProfileTestApp
import com.m360.android.validations.detail.AssessmentDetailActivity
import com.m360.android.validations.detail.CorrectionDetailActivity
import com.m360.android.validations.detail.LearnerCorrectionDetailActivity
import com.m360.android.validations.list.CorrectionsActivity
import com.m360.mobile.player.navigation.PlayerRetryNavigation
import com.m360.mobile.validations.navigation.ValidationsNavigation
import com.m360.mobile.validations.navigation.ValidationsNavigator
import com.m360.mobile.validations.ui.CorrectionsNavigation
import com.m360.mobile.validations.ui.CorrectionsNavigator
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

// Tall enough for the filter sheet to show its buttons below its cells.
@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner::class)
class ValidationsTest {
    /**
     * An empty compose rule: ActivityScenario launches each screen, and this rule reads and drives
     * their Compose content.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    /**
     * Lazy, so each test first evaluates app to build it before any navigator or screen runs.
     * ProfileTestApp is handed standIn itself rather than its url.
     */
    private val app by lazy { ProfileTestApp(standIn) }

    /** The device's network reaches the internet or not. */
    private fun online(on: Boolean) = app.account.context.getSystemService(ConnectivityManager::class.java)!!.let { manager ->
        if (on) app.account.context.connectNetwork() else shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
    }

    @After
    fun closeStandIn() = standIn.close()

    /**
     * A bare AppCompatActivity set up through Robolectric. It only serves as the starting context
     * whose recorded starts are read back.
     */
    private fun caller() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun openValidations(navigation: ValidationsNavigation): Intent {
        val caller = caller()
        // The navigator comes from Koin with the caller as parameter. It must have started an
        // activity by the time navigate returns, since the intent is read at once.
        getKoin().get<ValidationsNavigator> { parametersOf(caller) }.navigate(navigation)
        return shadowOf(caller).nextStartedActivity
    }

    /** Runs the main looper until [condition] holds: the retry screen is made of views. */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition()) {
            // Fails once a minute has passed without the condition holding. The condition is
            // checked before each idle, so one already true returns at once without running the
            // looper.
            assertTrue(System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Matches exact path and method. Method defaults to POST, so checks on GET loads must pass it.
     */
    private fun requests(path: String, method: String = "POST") = standIn.requests.filter { it.path == path && it.method == method }

    @Test
    fun `the validation queue shows the answers to correct and corrected, refreshes, and opens one`() {
        app
        ActivityScenario.launch<AppCompatActivity>(openValidations(ValidationsNavigation.List)).use {
            compose.waitForText("Describe the checks before climbing")
            compose.onAllNodesWithText("Sam Lee").onFirst().assertIsDisplayed()
            // Already corrected answers stay out of the default list until the Corrected tab is
            // chosen.
            assertTrue(compose.onAllNodes(hasText("Explain the fire drill")).fetchSemanticsNodes().isEmpty())

            compose.onNodeWithText("Corrected").performClick()
            compose.onNodeWithText("Explain the fire drill").assertIsDisplayed()

            // Counts the loads before the swipe; the pull to refresh must add at least two more
            // GET /corrections calls.
            val loads = requests("/corrections", "GET").size
            compose.onNodeWithTag("validationsList").performTouchInput { swipeDown() }
            compose.waitFor { requests("/corrections", "GET").size >= loads + 2 }

            compose.onNodeWithText("Explain the fire drill").performClick()
            // The clicked corrected answer opens CorrectionDetailActivity.
            assertEquals(CorrectionDetailActivity::class.java.name, app.nextStarted(compose).component?.className)
        }
    }

    /**
     * Top edge of the text's node in root coordinates; a smaller value is higher on screen, which
     * gives list order.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /** Opens the filters from the queue, acts there, and brings their result back to the queue. */
    private fun filter(queue: ActivityScenario<AppCompatActivity>, act: () -> Unit) {
        compose.onNodeWithTag("filtersButton").performClick()
        val intent = app.nextStarted(compose)
        // Launched for a result, so the RESULT_OK set by apply can be asserted before the scenario
        // closes.
        ActivityScenario.launchActivityForResult<AppCompatActivity>(intent).use {
            // The sheet is ready once its Sort by label shows.
            compose.waitForText("Sort by")
            act()
            compose.onNodeWithTag("apply").performClick()
            assertEquals(Activity.RESULT_OK, it.result.resultCode)
        }
        // The queue receives RESULT_OK for the same intent with null data. It must therefore pick
        // up the chosen filters without reading them from the result intent.
        queue.onActivity { shadowOf(it).receiveResult(intent, Activity.RESULT_OK, null) }
    }

    @Test
    fun `the queue shows only the user's answers once filtered, the oldest first once reset and sorted, one course's once chosen`() {
        app
        ActivityScenario.launch<AppCompatActivity>(openValidations(ValidationsNavigation.List)).use { queue ->
            compose.waitForText("Name the climbing knots")
            // In the default order, Describe the checks before climbing sits above Name the
            // climbing knots; reset plus oldest must flip that.
            assertTrue(top("Describe the checks before climbing") < top("Name the climbing knots"))

            // The show-mine switch drops Name the climbing knots and keeps Describe the checks
            // before climbing.
            filter(queue) { compose.onNodeWithTag("showMineSwitch").performClick() }
            compose.waitFor { compose.onAllNodes(hasText("Name the climbing knots")).fetchSemanticsNodes().isEmpty() }
            compose.waitForText("Describe the checks before climbing")

            filter(queue) {
                compose.onNodeWithTag("reset").performClick()
                compose.onNodeWithTag("oldest").performClick()
            }
            compose.waitForText("Name the climbing knots")
            assertTrue(top("Name the climbing knots") < top("Describe the checks before climbing"))

            // The course filter: the courses of the answers by name, one ticked.
            filter(queue) {
                compose.onNodeWithTag("Courses").performClick()
                // The course picker is a screen of its own, launched from the intent it started.
                // Its choice is made and the picker closed before apply is clicked in the filter
                // sheet.
                ActivityScenario.launch<AppCompatActivity>(app.nextStarted(compose)).use {
                    compose.waitForText("Safety quiz")
                    compose.onNodeWithText("Safety basics").performClick()
                }
            }
            compose.waitFor { compose.onAllNodes(hasText("Name the climbing knots")).fetchSemanticsNodes().isEmpty() }
            compose.waitForText("Describe the checks before climbing")
        }
    }

    @Test
    fun `the path and result filters, one choice each, keep the answers of that path's courses and of that result`() {
        app
        ActivityScenario.launch<AppCompatActivity>(openValidations(ValidationsNavigation.List)).use { queue ->
            compose.waitForText("Name the climbing knots")
            filter(queue) {
                compose.onNodeWithTag("Paths").performClick()
                ActivityScenario.launch<AppCompatActivity>(app.nextStarted(compose)).use {
                    compose.waitForText("Advanced safety")
                    // Two paths are tapped while only one can be chosen, so the later tap must
                    // replace the earlier.
                    compose.onNodeWithText("Onboarding").performClick()
                    compose.onNodeWithText("Advanced safety").performClick()
                }
            }
            compose.waitFor { compose.onAllNodes(hasText("Name the climbing knots")).fetchSemanticsNodes().isEmpty() }
            compose.waitForText("Describe the checks before climbing")

            // The result filter keeps the judged answers of that result.
            filter(queue) {
                compose.onNodeWithTag("Status").performClick()
                ActivityScenario.launch<AppCompatActivity>(app.nextStarted(compose)).use {
                    compose.waitForText("Validated")
                    compose.onNodeWithText("Validated").performClick()
                }
            }
            // The Validated result drops the answer still to correct, and the judged Explain the
            // fire drill shows under the Corrected tab.
            compose.waitFor { compose.onAllNodes(hasText("Describe the checks before climbing")).fetchSemanticsNodes().isEmpty() }
            compose.waitForText("Corrected")
            assertTrue(compose.onAllNodes(hasText("Describe the checks before climbing")).fetchSemanticsNodes().isEmpty())
            compose.onNodeWithText("Corrected").performClick()
            compose.waitForText("Explain the fire drill")
        }
    }

    @Test
    fun `a corrector rates every criterion, gives a feedback and validates the answer`() {
        app
        ActivityScenario.launch<AppCompatActivity>(openValidations(ValidationsNavigation.Correction("val-cor-1"))).use {
            compose.waitForText("I check the straps and the buckle.")
            compose.onNodeWithText("Expect the strap, buckle and rope checks.").assertExists()

            // A criterion left unrated: the result buttons do nothing.
            compose.onNodeWithTag("validateButton").performScrollTo().performClick()
            compose.waitForIdle()
            // With a criterion unrated, no POST to the result endpoint is recorded.
            assertTrue(requests("/corrections/val-cor-1/result").isEmpty())

            // Four stars to the first criterion, five to the second.
            compose.onAllNodesWithTag("starRatingBar")[0].performScrollTo().performTouchInput { click(Offset(180f, centerY)) }
            compose.onAllNodesWithTag("starRatingBar")[1].performScrollTo().performTouchInput { click(Offset(230f, centerY)) }
            compose.onNodeWithTag("generalFeedback").performScrollTo().performTextInput("Well explained")
            compose.onNodeWithTag("validateButton").performScrollTo().performClick()
            compose.waitForText("VALIDATED")

            // Exactly one result POST. Its body holds the success status, each criterion's score
            // keyed by its name, and the general feedback text.
            val body = requests("/corrections/val-cor-1/result").single().body
            listOf("\"status\":\"success\"", "\"Clarity\":4", "\"Accuracy\":5", "Well explained").forEach { assertTrue(body, it in body) }
            // Once the answer is validated, the validate button is gone.
            assertTrue(compose.onAllNodesWithTag("validateButton").fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun `the forum of an answer to correct offers the comment templates of its question`() {
        app
        ActivityScenario.launch<AppCompatActivity>(openValidations(ValidationsNavigation.Correction("val-cor-1"))).use {
            compose.waitForText("I check the straps and the buckle.")
            compose.onNodeWithTag("forumButton").performScrollTo().performClick()
            // Drains started intents until the forum screen, skipping any other start the click
            // made.
            val forum = generateSequence { app.nextStarted(compose) }.first { it.component?.className == NewsFeedForumActivity::class.java.name }
            ActivityScenario.launch<NewsFeedForumActivity>(forum).use { screen ->
                var activity: NewsFeedForumActivity? = null
                screen.onActivity { activity = it }
                // The forum's templates button is a classic view, so idleUntil runs the main
                // looper instead of waiting on Compose.
                idleUntil { activity!!.findViewById<View>(R.id.templates)?.isShown == true }
                screen.onActivity { it.findViewById<View>(R.id.templates)!!.performClick() }
                // This is one of the comment templates of the question of val-cor-1.
                compose.waitForText("Name the rope check too.")
            }
        }
    }

    @Test
    fun `an assessment of the queue is rated criterion by criterion, with comments and a feedback, in the correction's form`() {
        app
        ActivityScenario.launch<AppCompatActivity>(openValidations(ValidationsNavigation.List)).use {
            compose.waitForText("Fit a harness on site")
            compose.onNodeWithText("Fit a harness on site").performClick()
            val intent = app.nextStarted(compose)
            assertEquals(AssessmentDetailActivity::class.java.name, intent.component?.className)
            ActivityScenario.launch<AssessmentDetailActivity>(intent).use {
                compose.waitForText("Watch the learner fit and check a harness.")
                // The comment of an unrated criterion waits for its rating.
                compose.onAllNodesWithTag("feedbackEditText")[0].performScrollTo().performTextInput("Steady hands")
                compose.onAllNodesWithTag("starRatingBar")[0].performScrollTo().performTouchInput { click(Offset(180f, centerY)) }
                compose.onNodeWithTag("generalFeedback").performScrollTo().performTextInput("Safe work")
                // A single criterion rated four stars gives an average of 4.0.
                compose.waitForText("Average: 4.0 / 5")
                // The assessment is saved in the background, so the test waits until standIn's
                // stored record has a feedback field.
                compose.waitFor { standIn.record("valAssessments", "val-ass-1")!!["feedback"] != null }
                val assessment = standIn.record("valAssessments", "val-ass-1")!!.toString()
                // Posture appears twice in the stored record, once with its score of 4 and once
                // with its comment, next to the general feedback.
                listOf("\"Posture\":4", "\"Posture\":\"Steady hands\"", "\"feedback\":\"Safe work\"").forEach { assertTrue(assessment, it in assessment) }
                // Exactly one criteria request: the comment typed first goes out together with the
                // rating, not in a request of its own.
                assertEquals(1, requests("/assessments/val-ass-1/criteria").size)
            }
        }
    }

    @Test
    fun `my corrections open the correction of an answer, which goes to its retry and its forum`() {
        app
        val caller = caller()
        // The learner's corrections open through CorrectionsNavigator, not ValidationsNavigator.
        getKoin().get<CorrectionsNavigator> { parametersOf(caller) }.navigate(CorrectionsNavigation.Corrections)
        ActivityScenario.launch<CorrectionsActivity>(shadowOf(caller).nextStartedActivity).use {
            compose.waitForText("Present the first aid kit")
            compose.onNodeWithText("New · To try again").assertIsDisplayed()
            // The list posts /corrections/val-cor-3/seen for the new correction by itself, without
            // any click.
            compose.waitFor { requests("/corrections/val-cor-3/seen").isNotEmpty() }

            compose.onNodeWithText("Present the first aid kit").performClick()
            val detail = app.nextStarted(compose)
            assertEquals(LearnerCorrectionDetailActivity::class.java.name, detail.component?.className)
            ActivityScenario.launch<LearnerCorrectionDetailActivity>(detail).use { scenario ->
                compose.waitForText("Almost there, name the disinfectant.")
                compose.onAllNodesWithText("Answer 2 of 2").onFirst().assertIsDisplayed()
                compose.onNodeWithText("TO TRY AGAIN").assertIsDisplayed()

                compose.onNodeWithText("Retry").performClick()
                val retry = app.nextStarted(compose)
                assertEquals(ResponseRetryActivity::class.java.name, retry.component?.className)
                // Whatever the keys, the retry extras' values must be exactly the correction,
                // course and question ids.
                assertEquals(setOf("val-cor-3", "course-1", "question-open"), retry.extras!!.keySet().map { retry.extras!!.getString(it) }.toSet())

                compose.onNodeWithTag("forumButton").performScrollTo().performClick()
                // Polls until the forum screen is the next start recorded on the detail activity.
                scenario.onActivity { activity ->
                    app.idleUntil(compose) {
                        shadowOf(activity).nextStartedActivity?.component?.className == NewsFeedForumActivity::class.java.name
                    }
                }
            }
        }
    }

    @Test
    fun `offline the queue shows the network error and loads once retried online, an unknown correction or assessment shows its error`() {
        app
        // Offline before launch, so the queue sends no GET /corrections and only offers Retry.
        online(false)
        ActivityScenario.launch<AppCompatActivity>(openValidations(ValidationsNavigation.List)).use {
            compose.waitForText("Retry")
            assertTrue(requests("/corrections", "GET").isEmpty())
            // Back online, Retry must load the list.
            online(true)
            compose.onNodeWithText("Retry").performClick()
            compose.waitForText("Describe the checks before climbing")
        }
        ActivityScenario.launch<AppCompatActivity>(openValidations(ValidationsNavigation.Correction("val-cor-9"))).use {
            compose.waitForText("Retry")
            // The unknown correction id is requested once, and its failure shows Retry.
            assertEquals(1, standIn.requests.count { it.path == "/corrections/val-cor-9" })
        }
        ActivityScenario.launch<AppCompatActivity>(openValidations(ValidationsNavigation.Assessment("val-ass-9"))).use {
            compose.waitForText("Retry")
        }
    }

    @Test
    fun `a rejected answer is answered again in its question, still shown once recreated, a new submission of its correction`() {
        app
        val caller = caller()
        // Opens the retry screen through the player retry navigator, with the same three ids the
        // learner detail passed to it.
        ContextPlayerRetryNavigator(caller).navigate(PlayerRetryNavigation.ResponseRetry("val-cor-3", "course-1", "question-open"))
        ActivityScenario.launch<ResponseRetryActivity>(shadowOf(caller).nextStartedActivity).use { scenario ->
            var activity: ResponseRetryActivity? = null
            scenario.onActivity { activity = it }
            // The question view is a classic view, filled once the question has loaded.
            idleUntil { activity!!.findViewById<TextView>(R.id.questionView)?.text == "Describe your last safety check." }
            // Recreating the activity must keep the question shown. activity is captured again,
            // since the old instance is destroyed.
            scenario.recreate().onActivity { activity = it }
            idleUntil { activity!!.findViewById<View>(R.id.questionView)?.isShown == true }
            scenario.onActivity { it.findViewById<EditText>(R.id.messageView)!!.setText("A kit with bandages, gloves and disinfectant.") }
            idleUntil { activity!!.findViewById<View>(R.id.sendButton)!!.isShown }
            scenario.onActivity { it.findViewById<View>(R.id.sendButton)!!.performClick() }
            // Sending must both post the retry and finish the screen before the checks below.
            idleUntil { requests("/corrections/val-cor-3/retry").isNotEmpty() && activity!!.isFinishing }
            assertTrue(requests("/corrections/val-cor-3/retry").single().body.contains("disinfectant"))
            // The learner detail showed val-cor-3 as Answer 2 of 2, so this retry must make a
            // third stored submission.
            assertEquals(3, standIn.record("valCorrections", "val-cor-3")!!.getValue("submissions").jsonArray.size)
        }
    }
}
