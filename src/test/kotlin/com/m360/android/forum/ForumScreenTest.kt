/*
 * End-to-end Robolectric tests of the forum screens: a feed post's forum, an element's player
 * forum, the comment-templates sheet and the attachment banner. They run against ApiStandIn, whose
 * data map of JSON collections is both what the screens load and where published posts and likes
 * land, so assertions read it back. Activities start through ActivityScenario; Compose parts are
 * found through the empty compose rule. Responses come from other threads, so every wait polls,
 * idling the main looper between checks with a 60 s limit. texts and click walk the view tree to
 * read or press text, and type and publish act on the create-post bar.
 */
package com.m360.android.forum

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.isVisible
import androidx.test.core.app.ActivityScenario
import com.m360.android.forum.navigation.ContextForumNavigator
import com.m360.android.forum.ui.createpost.view.CreatePostBar
import com.m360.android.forum.ui.forum.view.LikeView
import com.m360.android.forum.ui.forum.view.NewsFeedForumActivity
import com.m360.android.forum.ui.forum.view.PlayerForumActivity
import com.m360.android.player.forumhighlights.navigation.ForumHighlightsNavigator
import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.achievements.core.interactor.helper.UpdateAchievementHelper
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.forum.navigation.ForumNavigation
import com.m360.mobile.player.forumhighlights.navigation.ForumHighlightsNavigation
import com.m360.mobile.util.Id
import com.m360.android.design.list.PlaceholderView
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class ForumScreenTest {
    /**
     * An empty rule launches nothing; it finds Compose nodes in whichever activity is currently
     * shown.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    /**
     * Lazy, so the app is built on first use inside a test, after the rule chain has started Koin.
     */
    private val app by lazy { ForumTestApp(standIn) }
    /**
     * Id of the feed post most tests open. post() reads it back from the "forumPosts" collection.
     */
    private val groupPost = "65000000a1a1a1a1a1a1a1a1"

    /**
     * Closing the ApiStandIn after each test also covers the test that closes it early.
     */
    @After
    fun closeStandIn() = standIn.close()

    /**
     * Launched for a result, so a test can read the result after the screen finishes.
     */
    private fun openPost(postId: String = groupPost): ActivityScenario<NewsFeedForumActivity> =
        ActivityScenario.launchActivityForResult(NewsFeedForumActivity.newIntent(app.account.context, postId))

    private fun <T : Activity> ActivityScenario<T>.await(condition: (T) -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        var met = false
        while (!met) {
            // Fails after 60 s, and the message lists the visible texts to show where the screen
            // got stuck.
            check(System.currentTimeMillis() < deadline) { "Timed out; screen shows ${texts()}" }
            shadowOf(Looper.getMainLooper()).idle()
            onActivity { met = condition(it) }
            if (!met) Thread.sleep(10)
        }
    }

    private fun <T : Activity> ActivityScenario<T>.texts(): List<String> {
        val found = mutableListOf<String>()
        fun collect(view: View) {
            // A view that is not shown is skipped together with its children, so hidden screens
            // never count.
            if (!view.isShown) return
            // EditText is excluded, so typed text in the bar never satisfies awaitText; only the
            // published post can.
            if (view is TextView && view !is EditText) found += view.text.toString()
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        onActivity { collect(it.window.decorView) }
        return found
    }

    private fun <T : Activity> ActivityScenario<T>.awaitText(text: String) = await { text in texts() }

    /**
     * Depth-first: the first TextView with exactly this text is clicked, whether shown or not.
     * When none matches, the !! throws.
     */
    private fun <T : Activity> ActivityScenario<T>.click(text: String) = onActivity { activity ->
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(activity.window.decorView)!!.performClick()
    }

    private fun <T : Activity> ActivityScenario<T>.bar(): CreatePostBar {
        // onActivity runs its block before returning, so bar is assigned when it is read.
        lateinit var bar: CreatePostBar
        onActivity { bar = it.findViewById(R.id.createPostBar)!! }
        return bar
    }

    private fun <T : Activity> ActivityScenario<T>.type(message: String) = onActivity { bar().contentEditText.setText(message) }

    private fun <T : Activity> ActivityScenario<T>.publish() = onActivity { it.findViewById<View>(R.id.publish)!!.performClick() }

    /** The forum of [questionId] opened by the forum's navigator, with its templates sheet open. */
    private fun openTemplates(questionId: String): ActivityScenario<NewsFeedForumActivity> {
        // AppCompatActivity is not in the manifest, so it is registered as a host. The host exists
        // only for the navigator to build its intent; the intent is captured from the
        // started-activity queue and launched for real.
        shadowOf(app.account.context.packageManager).addActivityIfNotPresent(ComponentName(app.account.context, AppCompatActivity::class.java))
        var intent: Intent? = null
        ActivityScenario.launch(AppCompatActivity::class.java).use { host ->
            host.onActivity {
                // The collection names the question both as its target and as the source of its
                // comment templates.
                ContextForumNavigator(it).navigate(ForumNavigation.Collection("Questions", questionId, templatesQuestionId = questionId))
                intent = shadowOf(it).nextStartedActivity
            }
        }
        return ActivityScenario.launch<NewsFeedForumActivity>(intent).apply {
            // Waits for the templates entry to be shown before pressing its "Comment templates"
            // text.
            await { it.findViewById<View>(R.id.templates)!!.isShown }
            click("Comment templates")
        }
    }

    private fun awaitNode(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * single throws when the post is absent or stored twice.
     */
    private fun post(id: String): JsonObject = standIn.data.getValue("forumPosts").single { it.string("id") == id }

    @Test
    fun `a reply sent from a feed post's forum is in the forum the stand-in returns next`() {
        openPost().use { screen ->
            screen.awaitText("Thanks, glad to be here.")
            assertTrue("Sam Lee" in screen.texts())

            screen.type("See you at the workshop")
            screen.publish()

            screen.awaitText("See you at the workshop")
            // Counts "self" keys in the replies JSON. For example, two replies give
            // [{"self":…},{"self":…}], which splits into 3 pieces, so the count is 2: the seeded
            // reply plus the one just sent.
            assertEquals(2, post(groupPost)["replies"].toString().split("\"self\"").size - 1)
            // The bar's text is cleared after publishing.
            assertTrue(screen.bar().contentEditText.text.isEmpty())
            screen.onActivity { it.finish() }
            // Finishing hands back the post id with its new reply count of 2.
            val result = NewsFeedForumActivity.getResult(screen.result.resultData)
            assertEquals(NewsFeedForumActivity.Result(groupPost, 2), result)
        }
    }

    @Test
    fun `the player forum of an element, opened from its highlights, lists its posts, shows a +1 and publishes a new one in the best group`() {
        shadowOf(app.account.context.packageManager).addActivityIfNotPresent(ComponentName(app.account.context, AppCompatActivity::class.java))
        var intent: Intent? = null
        ActivityScenario.launch(AppCompatActivity::class.java).use { host ->
            host.onActivity {
                // Showing comments for a media element of "course-1" starts the player forum; its
                // intent is captured and launched below.
                ForumHighlightsNavigator(it, ForumHighlightsNavigator.Params("course-1", null))
                    .navigate(ForumHighlightsNavigation.ShowComments(Id("media-1"), CourseElement.Type.MEDIA))
                intent = shadowOf(it).nextStartedActivity
            }
        }
        ActivityScenario.launch<PlayerForumActivity>(intent).use { screen ->
            screen.awaitText("The safety part of this video is key.")
            assertFalse("3 / 5" in screen.texts())
            // An achievement update sent through the helper held by Koin reaches the open screen,
            // which then shows the 3 / 5 progress that was absent before.
            getKoin().get<UpdateAchievementHelper>().onAchievementUpdated(
                Achievement(Achievement.Type("courses", Achievement.MetaType.LEARNER), 1, 3, 5, Achievement.Status.UNLOCKED),
            )
            screen.awaitText("3 / 5")

            screen.type("Helmets on, always")
            screen.publish()

            screen.awaitText("Helmets on, always")
            // The new post is the last one stored. It targets the media in the "medias" collection
            // and is placed in "group-1", the group chosen for it.
            val published = standIn.data.getValue("forumPosts").last()
            assertEquals("""{"_id":"media-1","collection":"medias"}""", published["target"].toString())
            assertEquals("""{"_id":"group-1"}""", published["group"].toString())
        }
    }

    @Test
    fun `posts show their translation, the toggle shows the original, and nothing when the feature is off`() {
        openPost().use { screen ->
            screen.awaitText("Welcome to the group!")
            screen.click("See original")
            screen.awaitText("Bienvenue dans le groupe !")
            screen.click("See translation")
            screen.awaitText("Welcome to the group!")
        }

        // Replacing the first platform-features entry with one that holds only an id turns
        // translation off for the next load.
        standIn.data.getValue("platformFeatures")[0] = JsonObject(mapOf("id" to JsonPrimitive("company-1")))
        openPost().use { screen ->
            screen.awaitText("Bienvenue dans le groupe !")
            // The original text shows and no toggle is offered.
            assertFalse("See translation" in screen.texts())
        }
    }

    @Test
    fun `a liked post still shows its like, and the count with it, when the posts are shown again`() {
        openPost().use { screen ->
            screen.awaitText("Welcome to the group!")
            screen.onActivity { it.findViewById<LikeView>(R.id.postLike)!!.performClick() }
            // Waits until the like is stored on the post, with "user-1" among its likers.
            screen.await { "user-1" in post(groupPost)["likers"].toString() }
            screen.click("See original")
            screen.awaitText("Bienvenue dans le groupe !")
            // Toggling to the original shows the posts again. The like and its count of 2 must
            // survive.
            screen.await { it.findViewById<LikeView>(R.id.postLike)!!.let { like -> like.liked && like.likeCount == 2 } }
        }
    }

    @Test
    fun `an empty reply can't be sent, and a failed load shows the error`() {
        openPost().use { screen ->
            screen.awaitText("Thanks, glad to be here.")
            assertFalse(screen.bar().isPublishEnabled)
            screen.type("   ")
            // Publish stays disabled for empty or blank text and turns on once real text is typed.
            assertFalse(screen.bar().isPublishEnabled)
            screen.type("Hi")
            assertTrue(screen.bar().isPublishEnabled)
        }

        // No post has this id, so the load fails: the error placeholder shows and the create-post
        // bar is hidden.
        openPost("65000009ffffffffffffffff").use { screen ->
            screen.await { it.findViewById<PlaceholderView>(R.id.forumError)!!.isVisible }
            assertFalse(screen.bar().isVisible)
        }
    }

    @Test
    fun `an attachment whose upload fails shows its banner`() {
        openPost().use { screen ->
            screen.awaitText("Thanks, glad to be here.")
            standIn.close() // the API is gone: the upload fails
            val uri = Uri.parse("content://documents/plan.pdf")
            screen.onActivity {
                // Registers 64 bytes under the content URI, so the picked file can be read.
                shadowOf(it.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(64) { 1 }))
                it.findViewById<View>(R.id.addAttachment)!!.performClick()
                // The attach button starts a picker for a result; the URI is returned as if the
                // user had picked it.
                val started = shadowOf(it).nextStartedActivityForResult
                shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
            }

            // With the API closed, the upload fails and the Compose banner shows its message with
            // a Retry action.
            compose.waitUntil(60_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("The file could not be sent.")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Retry").assertExists()
        }
    }

    @Test
    fun `a post's link opens its forum through landing`() {
        // Landing opens the post's link and starts other screens on the way. The loop polls the
        // app context's queue for up to 60 s and discards every intent that is not the forum's.
        ActivityScenario.launch<LandingActivity>(LandingActivity.newIntent(app.account.context, "https://app.example.com/posts/$groupPost"))
        var forum: Intent? = null
        val deadline = System.currentTimeMillis() + 60_000
        while (forum == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            forum = shadowOf(app.account.context).nextStartedActivity?.takeIf { it.component?.className == NewsFeedForumActivity::class.java.name }
            Thread.sleep(10)
        }
        // The captured forum intent opens the post and shows its reply.
        ActivityScenario.launch<NewsFeedForumActivity>(forum!!).use { screen -> screen.awaitText("Thanks, glad to be here.") }
    }

    @Test
    fun `a question's forum offers its comment templates and the picked one is sent`() {
        openTemplates("question-open").use { screen ->
            awaitNode("Good start: add one example from your site.")
            compose.onNodeWithText("Sam Lee").assertExists()
            compose.onNodeWithText("Used 3 times").assertExists()
            // Index 1 presses the second "Add". The bar is then expected to hold the template text
            // below.
            compose.onAllNodesWithText("Add")[1].performClick()
            screen.await { it.findViewById<CreatePostBar>(R.id.createPostBar)!!.contentEditText.text.toString() == "Good start: add one example from your site." }

            screen.publish()

            screen.awaitText("Good start: add one example from your site.")
            val published = standIn.data.getValue("forumPosts").last()
            assertEquals("Good start: add one example from your site.", published.string("self"))
            // The post stores the template text and targets the question in the "questions"
            // collection.
            assertEquals("""{"_id":"question-open","collection":"questions"}""", published["target"].toString())
        }
    }

    @Test
    fun `the templates sheet says when a question has none, and shows an error when they fail to load`() {
        // "question-tf" has no templates, so the sheet says so. "question-gone" fails to load, so
        // the sheet offers Retry.
        openTemplates("question-tf").use { awaitNode("No templates") }
        openTemplates("question-gone").use { awaitNode("Retry") }
    }
}
