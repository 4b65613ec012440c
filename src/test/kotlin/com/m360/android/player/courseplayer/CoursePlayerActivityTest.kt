package com.m360.android.player.courseplayer

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.widget.RatingBar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import com.m360.android.forum.ui.createpost.view.CreatePostBar
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.m360.android.login.waitFor
import com.m360.android.player.courseelements.ElementsTestApp
import com.m360.android.login.waitForText
import com.m360.android.forum.ui.forum.view.PlayerForumActivity
import com.m360.android.player.R
import com.m360.android.player.courseplayer.ui.view.CoursePlayerActivity
import com.m360.android.catalog.textView
import com.m360.android.media.ui.viewer.VideoPlayerActivity
import com.m360.android.search.ui.main.SearchActivity
import com.m360.android.ui.course.view.CourseActivity
import com.m360.android.ui.home.HomeActivity
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.util.toId
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.m360.android.path.ui.description.view.PathDescriptionActivity

/** The player opened from the course screen on course-4, two sheets long, or on a seeded course found from home. */
@RunWith(RobolectricTestRunner::class)
class CoursePlayerActivityTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Runs once, on the first use of app, so every screen in a test sees the seeded records.
     */
    private val app by lazy {
        val sheet = standIn.record("sheets", "sheet-1")!!
        // sheet-2 is a copy of sheet-1 titled Gear.
        standIn.data.getValue("sheets") += JsonObject(sheet + ("id" to JsonPrimitive("sheet-2")) + ("title" to JsonPrimitive("Gear")))
        val course = standIn.record("courses", "course-1")!!
        // Each course element refers to its sheet by _id, collection and name.
        val elements = listOf("sheet-1" to "Welcome", "sheet-2" to "Gear").map { (id, name) ->
            buildJsonObject { put("_id", id); put("collection", "sheets"); put("name", name) }
        }
        // course-4 is course-1 with these two elements, so its pages are Welcome then Gear.
        standIn.data.getValue("courses") += JsonObject(course + ("id" to JsonPrimitive("course-4")) + ("elements" to JsonArray(elements)))
        ElementsTestApp(standIn)
    }

    /** Opens [context]'s course on the course screen (course-4, two sheets long, by default), then the player its [action] asks for. */
    private fun openPlayer(
        context: AttemptContext = AttemptContext.Free("course-4".toId()),
        screen: Intent = CourseActivity.createIntent(app.account.context, CourseActivity.Params(context)),
        action: String? = "Start".takeIf { context is AttemptContext.Free },
    ): ActivityScenario<CoursePlayerActivity> {
        // Filled from the course screen; the player is launched after that screen has closed.
        var intent: Intent? = null
        // Clears earlier starts so they aren't taken for the intent the course screen is about to
        // start.
        shadowOf(app.account.context).clearNextStartedActivities()
        ActivityScenario.launch<CourseActivity>(screen).use { course ->
            if (action != null) {
                compose.waitForText(action)
                compose.onNodeWithText(action).performScrollTo().performClick()
            }
            compose.waitFor {
                // peekNextStartedActivityForResult leaves the request in place; only its intent is
                // needed.
                course.onActivity { intent = shadowOf(it).peekNextStartedActivityForResult()?.intent }
                intent != null
            }
        }
        // launchActivityForResult lets tests read the player's result code and extras, and the
        // scenario is also kept in player for clickPage and waitForPage.
        return ActivityScenario.launchActivityForResult<CoursePlayerActivity>(intent!!).also { this.player = it }
    }

    /** As a learner: the launcher opens home, whose Discover's see all opens the search, where [typed] finds the course [name]; its screen's [action] opens the player. */
    private fun openFromHome(typed: String, name: String, action: String = "Start"): ActivityScenario<CoursePlayerActivity> {
        val context = app.account.context
        // The launcher activity is closed at once; it is opened only so that it starts home, whose
        // intent awaitStarted returns.
        ActivityScenario.launch<LandingActivity>(context.packageManager.getLaunchIntentForPackage(context.packageName)!!).close()
        var search: Intent? = null
        ActivityScenario.launch<HomeActivity>(app.account.awaitStarted(HomeActivity::class.java)).use { home ->
            compose.waitFor { compose.onAllNodesWithTag("Discover").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithTag("Discover").performClick()
            compose.waitForText("See all")
            // The first See all node is taken as Discover's.
            compose.onAllNodesWithText("See all")[0].performClick()
            compose.waitFor { home.onActivity { search = shadowOf(it).nextStartedActivity }; search != null }
        }
        val screen = ActivityScenario.launch<SearchActivity>(search).use { list ->
            compose.waitFor { var listed = false; list.onActivity { listed = it.textView("Fire drill") != null }; listed } // the newest course
            compose.onNode(hasSetTextAction()).performTextInput(typed)
            compose.waitForText(name)
            compose.onNodeWithText(name).performClick()
            // The CourseActivity intent the search started becomes the use block's value and is
            // passed to openPlayer as its screen.
            app.account.awaitStarted(CourseActivity::class.java)
        }
        return openPlayer(screen = screen, action = action)
    }

    private fun ActivityScenario<CoursePlayerActivity>.click(id: Int) = onActivity { it.findViewById<View>(id)!!.performClick() }

    /** The shown text view with [text], on the screen or in its dialog. */
    private fun CoursePlayerActivity.findText(text: String): View? =
        (listOf(window.decorView) + supportFragmentManager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView })
            .firstNotNullOfOrNull { it.findText(text) }

    /**
     * A depth-first search that returns the first shown TextView whose text equals the given text
     * exactly.
     */
    private fun View.findText(text: String): View? = when {
        this is TextView && isShown && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
        else -> null
    }

    /**
     * The views are read inside onActivity and the result copied out through a local flag on each
     * poll.
     */
    private fun ActivityScenario<CoursePlayerActivity>.waitForView(text: String) = await {
        var found = false
        onActivity { found = it.findText(text) != null }
        found
    }

    /** The pages' Compose nodes, read from their semantics. */
    private fun View.composeNodes(): List<SemanticsNode> = when (this) {
        is ViewRootForTest -> semanticsOwner.unmergedRootSemanticsNode.let { listOf(it) + it.descendants() }
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).composeNodes() }
        else -> emptyList()
    }

    /**
     * Lists every node below this one in pre-order, each child followed by its own subtree.
     */
    private fun SemanticsNode.descendants(): List<SemanticsNode> = children.flatMap { listOf(it) + it.descendants() }

    /**
     * Nodes without a Text property give an empty list.
     */
    private fun SemanticsNode.texts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }

    private fun View.composeTexts(): List<String> = composeNodes().flatMap { it.texts() }

    /** Clicks the page's node that shows [text]. */
    private fun clickPage(text: String) = player!!.onActivity { activity ->
        activity.window.decorView.composeNodes().first { text in it.texts() }.config[SemanticsActions.OnClick].action!!()
    }

    /**
     * Set by openPlayer; the page helpers use it with !!, so they throw if no player has been
     * opened.
     */
    private var player: ActivityScenario<CoursePlayerActivity>? = null

    /** The player's own views aren't Compose: waits on the looper alone. */
    private fun await(condition: () -> Boolean) = compose.waitUntil(60_000) {
        // Runs the queued main-looper work before each check, so updates posted to the player's
        // views happen first; waitUntil gives up after 60 seconds.
        ShadowLooper.idleMainLooper()
        condition()
    }

    private fun waitForPage(text: String) = await {
        var texts = emptyList<String>()
        // Reads the texts of every Compose node under the player's window on each poll.
        player!!.onActivity { texts = it.window.decorView.composeTexts() }
        text in texts
    }

    private fun attempt() = standIn.data.getValue("attempts").last()

    @Test
    fun `a course plays page by page, next and previous, to its end page, which closes the attempt`() {
        openPlayer().use { player ->
            waitForPage("Welcome")
            player.click(R.id.nextButton)
            await { attempt().string("lastPlayedElementId") == "sheet-2" }
            waitForPage("Gear")
            // One of course-4's two sheets played gives a progress of 50.
            assertEquals("50", attempt()["progress"].toString())
            player.click(R.id.previousButton)
            // Previous, then two nexts, go back to Welcome, then to Gear, then past the last sheet
            // to the end page.
            player.click(R.id.nextButton)
            player.click(R.id.nextButton)
            // A SUCCESS result in the attempt shows the attempt was closed.
            await { attempt().string("result") == "SUCCESS" }
            player.waitForView("Well done, you finished the course!")
            player.click(R.id.courseEndNextStep)
            await { var finishing = false; player.onActivity { finishing = it.isFinishing }; finishing }
            assertEquals(Activity.RESULT_OK, player.result.resultCode)
            // On this next step the player finishes with RESULT_OK and asks its caller to clear
            // the stack.
            assertEquals(true, player.result.resultData.getBooleanExtra(CoursePlayerActivity.EXTRA_CLEAR_STACK, false))
        }
    }

    @Test
    fun `the end page rates the app, reviews the course and starts it again`() {
        // These two debug settings are written before the player opens, so the end page shows the
        // rating bar used below.
        app.account.settings.run { write("debug_config_isRatingPromptEnabled", "true"); write("debug_config_ratingPromptTriggerCount", "1") }
        openPlayer().use { player ->
            waitForPage("Welcome")
            player.click(R.id.nextButton)
            waitForPage("Gear")
            player.click(R.id.nextButton)
            player.waitForView("Well done, you finished the course!")
            // A DPAD_RIGHT key on the RatingBar rates it without touch; the bar is then expected
            // to hide.
            val key = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)
            player.onActivity { it.findViewById<RatingBar>(R.id.courseEndRating)!!.onKeyDown(key.keyCode, key) }
            await { var shown = true; player.onActivity { shown = it.findViewById<View>(R.id.courseEndRating)!!.isShown }; !shown }
            // Review goes back to the first page, Welcome.
            player.click(R.id.courseEndReview)
            waitForPage("Welcome")
            player.click(R.id.summaryView)
            // In the summary the end page carries a ✓ once reached, and tapping it returns to the
            // end page.
            player.waitForView("✓ End of the course")
            player.onActivity { it.findText("✓ End of the course")!!.performClick() }
            player.waitForView("Start again")
            player.click(R.id.courseEndRetry)
            // Confirms the retry dialog through its positive button.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            await { var finishing = false; player.onActivity { finishing = it.isFinishing }; finishing }
            // The retry is passed back to the caller as a result extra.
            assertEquals(true, player.result.resultData.getBooleanExtra(CoursePlayerActivity.EXTRA_SHOULD_RETRY_COURSE, false))
        }
    }

    @Test
    fun `the next training of a path's course is the path's next course, after its last course the path`() {
        // A Path context opens with no action, so the course screen is expected to start the
        // player by itself.
        openPlayer(AttemptContext.Path("course-2".toId(), "session-1", null)).use { player ->
            player.waitForView("Next course")
            // Cleared so that awaitStarted returns the CourseActivity this next step starts, not
            // an earlier one.
            shadowOf(app.account.context).clearNextStartedActivities()
            player.click(R.id.courseEndNextStep)
            val next = app.account.awaitStarted(CourseActivity::class.java)
            // key_params holds the started course screen's Params, and its context must be
            // course-1 in the same session.
            assertEquals(AttemptContext.Path("course-1".toId(), "session-1", null), next.getParcelableExtra<CourseActivity.Params>("key_params")!!.attemptContext)
        }
        openPlayer(AttemptContext.Path("course-1".toId(), "session-1", null)).use { player ->
            waitForPage("Welcome")
            player.click(R.id.nextButton)
            player.waitForView("Back to the path")
            // After course-1, the path's last course, the next step opens the path description for
            // path-1.
            player.click(R.id.courseEndNextStep)
            assertEquals("path-1", app.account.awaitStarted(PathDescriptionActivity::class.java).getStringExtra("path_id"))
        }
    }

    @Test
    fun `a page shows its element's reactions and forum posts, a reaction is given, a post liked, the forum opened and its new post shown on coming back`() {
        // Copies an existing post and points the copy at sheet-1, so the first page has a post to
        // show.
        val post = standIn.data.getValue("forumPosts").first { it.string("id") == "65000002c1c1c1c1c1c1c1c1" }
        val target = buildJsonObject { put("_id", "sheet-1"); put("collection", "sheets") }
        standIn.data.getValue("forumPosts") += JsonObject(post + ("id" to JsonPrimitive("65000003d1d1d1d1d1d1d1d1")) + ("target" to target))
        openPlayer().use { player ->
            waitForPage("The safety part of this video is key.")
            // Like 0 and ♥ 0 are the reaction's and the post's counts, and each tap should raise
            // its count by one.
            waitForPage("Like 0")
            clickPage("Like 0")
            waitForPage("Like 1")
            assertEquals("user-1", standIn.data.getValue("reactions").single { it.string("targetId") == "sheet-1" }.string("userId"))
            clickPage("♥ 0")
            waitForPage("♥ 1")
            clickPage("Open the forum")
            var forum: Intent? = null
            // Takes the forum intent the tap started, to launch it directly below.
            player.onActivity { forum = shadowOf(it).nextStartedActivity }
            // The player drops to CREATED while the forum is open and goes back to RESUMED
            // afterwards, as when the user leaves the player and comes back.
            player.moveToState(Lifecycle.State.CREATED)
            ActivityScenario.launch<PlayerForumActivity>(forum!!).use { screen ->
                await { var shown = false; screen.onActivity { shown = it.window.decorView.findText("The safety part of this video is key.") != null }; shown }
                screen.onActivity { it.findViewById<CreatePostBar>(R.id.createPostBar)!!.contentEditText.setText("Helmets on, always") }
                screen.onActivity { it.findViewById<View>(R.id.publish)!!.performClick() }
                await { standIn.data.getValue("forumPosts").last().string("self") == "Helmets on, always" }
            }
            player.moveToState(Lifecycle.State.RESUMED)
            // The new post must appear on the page after the player resumes.
            waitForPage("Helmets on, always")
        }
    }

    @Test
    fun `the summary lists the course's steps and opens the one picked`() {
        openPlayer().use { player ->
            waitForPage("Welcome")
            player.click(R.id.nextButton)
            await { attempt().string("lastPlayedElementId") == "sheet-2" }
            player.click(R.id.summaryView)
            player.waitForView("✓ Welcome")
            player.waitForView("End of the course")
            // Counts the requests so far, so only requests made after the tap are searched.
            val requests = standIn.requests.size
            player.onActivity { it.findText("✓ Welcome")!!.performClick() }
            // A heartbeat for the current attempt sent after the tap, then the pager back on page
            // 0, show the picked step was opened.
            await { standIn.requests.drop(requests).any { it.path == "/attempts/${attempt().string("id")}/heartbeats" } }
            await { var page = -1; player.onActivity { page = it.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)!!.currentItem }; page == 0 }
        }
    }

    @Test
    fun `a course past its maximum duration, resumed from home, closes on the message`() {
        // The course is resumed rather than started, and the player must show the time-limit
        // message.
        openFromHome("Timed", "Timed exam", action = "Resume").use { player ->
            player.waitForView("You have reached the maximum time for this course.")
        }
    }

    @Test
    fun `a course with a minimum duration, found from home, can't end before it`() {
        openFromHome("Careful", "Careful reading").use { player ->
            waitForPage("Welcome")
            player.click(R.id.nextButton)
            // The dialog is a classic dialog, so it is polled through ShadowDialog, not through
            // Compose.
            await { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals("You must spend at least 10 min on this course before finishing it.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
            // isFinished stays absent from the attempt, because the course could not end.
            assertEquals(null, attempt()["isFinished"])
        }
    }

    @Test
    fun `the media course found from home plays a video, an image and documents, and its screencast is left for a computer`() {
        val word = "/medias/get/files/media-word"
        // A CountDownLatch is registered in standIn.held under the word file's path with its
        // company query, holding that download in progress until countDown runs.
        val held = java.util.concurrent.CountDownLatch(1).also { standIn.held["$word?company=company-1"] = it }
        openFromHome("Site", "Site tour").use { player ->
            waitForPage("Welcome video")
            player.click(com.m360.android.media.ui.R.id.cardView)
            app.account.awaitStarted(VideoPlayerActivity::class.java)
            listOf("Site map", "Safety guide", "Checklist", "Answer this question on a computer.").forEachIndexed { index, text ->
                player.click(R.id.nextButton)
                // The pager's item must equal the loop index plus one, because page 0 is the
                // video.
                await { var page = -1; player.onActivity { page = it.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)!!.currentItem }; page == index + 1 }
                waitForPage(text)
                // Only the Checklist page runs the held-download checks below.
                if (text != "Checklist") return@forEachIndexed
                // The document's card tapped while the page's own download is held in progress opens the whole file once downloaded.
                val started = shadowOf(app.account.context)
                // A .part file whose name contains .docx shows the page's own download started and
                // is being held.
                await { app.account.context.getExternalFilesDir("media")!!.walk().any { ".docx" in it.name && it.name.endsWith(".part") } }
                // Counts the requests for the word file so far, to tell whether the tap sends a
                // new one.
                val asked = standIn.requests.count { it.path == word }
                started.clearNextStartedActivities()
                player.click(com.m360.android.media.ui.R.id.cardView)
                // Either a new request for the file or a started activity shows the tap was
                // handled.
                await { standIn.requests.count { it.path == word } > asked || started.peekNextStartedActivity() != null }
                // Releases the held download so the file can finish.
                held.countDown()
                await { started.peekNextStartedActivity() != null }
                // The started intent's data points at the saved file; its name and full content
                // below show the whole file was written.
                val view = started.nextStartedActivity.data!!
                assertEquals("1714644000000.docx", view.lastPathSegment)
                assertEquals("Checklist: helmet, gloves, boots.", app.account.context.contentResolver.openInputStream(view)!!.use { it.readBytes().decodeToString() })
            }
            // One more next, past the screencast page, reaches the end page.
            player.click(R.id.nextButton)
            player.waitForView("Well done, you finished the course!")
        }
    }
}
