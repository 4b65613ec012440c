/*
 * Drives MainFeedFragment inside a bare AppCompatActivity under Robolectric, against the records
 * held by standIn, and checks what the feed shows and which screens its clicks start. Every test
 * opens a fresh fragment through open() and then polls with awaitText until an expected text is
 * among the shown TextViews, because the feed loads asynchronously. Clicks and text reads go
 * through the same walk over shown views. Started screens are popped from the shadow's
 * started-activity queue in click order. Tests add to or clear standIn's "forumPosts" between
 * loads, and count its recorded "/feed" requests to tell how many loads happened.
 */
package com.m360.android.ui.feed.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.espresso.Espresso.onView
import androidx.test.espresso.action.ViewActions.swipeDown
import androidx.test.espresso.matcher.ViewMatchers.withId
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.m360.android.R
import androidx.fragment.app.FragmentManager
import com.m360.android.forum.ui.createpost.view.CreatePostActivity
import com.m360.android.forum.ui.forum.view.NewsFeedForumActivity
import com.m360.android.mygroups.ui.group.GroupActivity
import com.m360.android.navigation.ContextUserFeedNavigator
import com.m360.android.player.elementviewer.ui.view.ElementViewerActivity
import com.m360.android.player.reactions.summary.ui.view.ReactionSummaryDialogFragment
import com.m360.android.ui.feed.main.view.MainFeedFragment
import com.m360.android.ui.feed.main.view.UserFeedActivity
import com.m360.android.ui.user.list.view.UserListActivity
import com.m360.android.ui.userprofile.view.UserProfileActivity
import com.m360.android.ui.course.view.CourseActivity
import com.m360.mobile.feed.navigation.UserFeedNavigation
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.group.ui.WithGroup
import com.m360.mobile.util.Id
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The home's feed on the stand-in's forum posts; clicks open their screens through FeedFlowControllerImpl. */
@RunWith(AndroidJUnit4::class)
class MainFeedFragmentTest {
    /**
     * Exposed through a getter so JUnit applies this rule around every test in the class.
     */
    @get:Rule
    val koin = KoinRule()
    private val standIn = ApiStandIn()
    /**
     * The first read of app creates it on standIn's url and stores a session, so screens opened
     * afterwards are signed in.
     */
    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    @Before
    fun setUp() {
        // Reads the lazy app so the account and its session exist before any test body opens a
        // screen.
        app
    }

    @After
    fun tearDown() = standIn.close()

    @Test
    fun listsThePostsWhoseClicksOpenTheirScreens() {
        val view = open()
        // This post text showing means the first feed load has finished, so the checks below see
        // loaded rows.
        awaitText(view, "The safety part of this video is key.")
        // The author's name is built from the "user-2" record's firstName and lastName, so the
        // check follows the data instead of a fixed name; the !! fails the test if the record is
        // absent.
        val author = standIn.record("users", "user-2")!!.let { "${it.string("firstName")} ${it.string("lastName")}" }
        val texts = view.texts()
        // Passing the whole text list as the message shows every visible text when one is missing.
        assertTrue(texts.toString(), texts.containsAll(listOf(author, "Bienvenue dans le groupe !", "Welcome video", "Safety team")))

        // Each label is clicked and the next started intent is popped right away, so opened[i]
        // belongs to the i-th label. A click that starts nothing yields null, which then fails at
        // component!!.
        val opened = listOf(author, "Safety team", "Welcome video", "The safety part of this video is key.", "Comments (0)", "$author like this").map {
            view.click(it)
            shadowOf(app.context).nextStartedActivity
        }
        // Expected order: author to profile, group name to group, attached element to its viewer,
        // post text and comment count both to the forum thread, and the likes line to the user
        // list. Only simple class names are compared.
        assertEquals(
            listOf(
                UserProfileActivity::class.java.simpleName, GroupActivity::class.java.simpleName, ElementViewerActivity::class.java.simpleName,
                NewsFeedForumActivity::class.java.simpleName, NewsFeedForumActivity::class.java.simpleName, UserListActivity::class.java.simpleName,
            ),
            opened.map { it.component!!.className.substringAfterLast('.') },
        )
        // The profile intent carries the clicked author's id under "userId".
        assertEquals("user-2", opened[0].getStringExtra("userId"))
        view.click("Reactions")
        // Idling the main looper lets the pending fragment transaction run; single() fails if the
        // child manager holds no fragment or more than one.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(FragmentManager.findFragment<MainFeedFragment>(view).childFragmentManager.fragments.single() is ReactionSummaryDialogFragment)

        // getValue throws if "forumPosts" is absent. The post added here targets a course, and the
        // fresh fragment opened next fetches it.
        standIn.data.getValue("forumPosts") += Json.parseToJsonElement(
            """{"id": "65000004d1d1d1d1d1d1d1d1", "author": "user-1", "self": "New course", "group": {"_id": "group-1"},
                "target": {"_id": "course-1", "collection": "courses", "name": "Safety course"}}""",
        ).jsonObject
        // A new fragment in a new activity is needed so the added post is loaded; the course name
        // it shows is then clicked.
        open().apply { awaitText(this, "Safety course") }.click("Safety course")
        // The course id is read from the Params parcel under "key_params" of the started
        // CourseActivity.
        assertEquals("course-1", app.awaitStarted(CourseActivity::class.java).getParcelableExtra<CourseActivity.Params>("key_params")!!.attemptContext.courseId.raw)
    }

    @Test
    fun aUserFeedOpenedByItsNavigatorShowsOnlyTheirPosts() {
        // This activity only gives the navigator a context. The intent it records is what builds
        // UserFeedActivity, so the screen runs on exactly the intent the navigator produced.
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ContextUserFeedNavigator(caller).navigate(UserFeedNavigation("user-1"))
        val screen = Robolectric.buildActivity(UserFeedActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        awaitText(screen.window.decorView, "No posts yet")
        // The last "/feed" request must ask for user-1's profile, which is what narrows this feed
        // to that user.
        assertTrue(standIn.requests.last { it.path == "/feed" }.body.contains("\"profile\":\"user-1\""))

        screen.findViewById<View>(R.id.clickFeedback)!!.performClick()
        // The feedback click starts CreatePostActivity for a result, so the intent is taken from
        // the pending for-result queue.
        val write = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(CreatePostActivity::class.java.name, write.component!!.className)
        // The post is aimed at the user's collection with user-1 as target, compared as one pair.
        assertEquals(PostCollectionType.Users to "user-1", write.getSerializableExtra("collectionType") to write.getStringExtra("targetId"))
    }

    @Test
    fun aPostWrittenFromTheFeedIsInItOnceBack() {
        val view = open()
        awaitText(view, "The safety part of this video is key.")
        view.findViewById<View>(R.id.clickFeedback)!!.performClick()
        // The hosting activity is found through the fragment that owns the view, since that
        // activity receives the writer's result.
        val host = FragmentManager.findFragment<MainFeedFragment>(view).requireActivity()
        val request = shadowOf(host).nextStartedActivityForResult.intent
        // The writer is built from the very request intent, so it runs with the extras the feed
        // gave it.
        val writer = Robolectric.buildActivity(CreatePostActivity::class.java, request).setup().get()
        awaitText(writer.window.decorView, "Publish")
        writer.findViewById<EditText>(R.id.messageView)!!.append("Hello from the feed")
        writer.findViewById<View>(R.id.publishButton)!!.performClick()
        awaitText(writer.window.decorView, "Published")
        // Advances the looper clock by the writer's finish delay, so the finish scheduled after
        // "Published" runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CreatePostActivity.FINISHED_DELAY))
        assertTrue(writer.isFinishing)

        // Hands the writer's result code and intent back to the host as if the writer had
        // returned. Two "/feed" requests are expected: the first load plus the reload this result
        // triggers.
        shadowOf(host).receiveResult(request, shadowOf(writer).resultCode, shadowOf(writer).resultIntent)
        awaitText(view, "Hello from the feed")
        assertEquals(2, standIn.requests.count { it.path == "/feed" })
    }

    @Test
    fun pullToRefreshShowsANewlyPublishedPost() {
        val view = open()
        awaitText(view, "The safety part of this video is key.")
        standIn.data.getValue("forumPosts") += Json.parseToJsonElement(
            """{"id": "65000003d1d1d1d1d1d1d1d1", "author": "user-1", "self": "Fresh news", "group": {"_id": "group-1"},
                "target": {"_id": "group-1", "collection": "groups"}}""",
        ).jsonObject

        onView(withId(R.id.feedRefresh)).perform(swipeDown())
        // The layout tells its listener when its spinner's animation ends on a drawn frame; Robolectric
        // runs view animations without that call, so the spinner gets it here.
        val spinner = view.findViewById<ViewGroup>(R.id.feedRefresh)!!.let { layout ->
            (0 until layout.childCount).map(layout::getChildAt).first { it.id != R.id.feedList }
        }
        // onAnimationEnd is a non-public View method, so it is reached by reflection with access
        // forced. Two loads are expected below: the first open and the refresh.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        awaitText(view, "Fresh news")
        assertEquals(2, standIn.requests.count { it.path == "/feed" })
    }

    @Test
    fun showsTheEmptyFeedAndTheRefusedGroupsError() {
        // With every post removed, the first open must reach its empty state.
        standIn.data.getValue("forumPosts").clear()
        awaitText(open(), "No posts yet")

        val refused = open("group-9")
        // Loading this group's feed ends on the error state, whose Retry button is awaited.
        awaitText(refused, "Retry")
        // The last request of any path must name group-9, which shows the argument reached the
        // load.
        assertTrue(standIn.requests.last().body.contains("group-9"))
    }

    private fun open(groupId: String? = null): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A null groupId gives arguments with no group id. Otherwise the string is wrapped in Id.
        val fragment = MainFeedFragment().apply { arguments = WithGroup.arguments(groupId?.let { Id(it) }) }
        // commitNow runs the transaction at once, so requireView below returns the created view
        // instead of throwing.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    private fun awaitText(view: View, text: String) {
        // Polls for up to 60 seconds. Each pass advances the main looper by 50 ms of its clock and
        // sleeps 10 ms of real time, so background work can post its results. The final assert
        // lists the shown texts when the deadline passes.
        val deadline = System.currentTimeMillis() + 60_000
        while (text !in view.texts() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue("$text not in ${view.texts()}", text in view.texts())
    }

    /**
     * A depth-first walk that lists a view before its children, in child index order. A view that
     * is not shown drops its whole subtree.
     */
    private fun View.shown(): List<View> = if (!isShown) emptyList() else listOf(this) + ((this as? ViewGroup)?.let { group ->
        (0 until group.childCount).flatMap { group.getChildAt(it).shown() }
    } ?: emptyList())

    private fun View.texts() = shown().filterIsInstance<TextView>().map { it.text.toString() }

    private fun View.click(text: String) {
        // Clicks the first shown TextView, in walk order, whose text matches exactly; first()
        // throws if none does.
        shown().filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()
    }
}
