package com.m360.android.ui.feed.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.espresso.Espresso.onView
import androidx.test.espresso.action.ViewActions.swipeDown
import androidx.test.espresso.matcher.ViewMatchers.withId
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.m360.android.R
import com.m360.android.feed.ui.FeedFlowController
import com.m360.android.ui.feed.main.di.mainFeedAndroidModule
import com.m360.android.ui.feed.main.view.MainFeedFragment
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.database.di.databaseCommonModule
import com.m360.mobile.feed.di.feedCommonModule
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.group.di.groupCommonModule
import com.m360.mobile.group.navigation.GroupNavigator
import com.m360.mobile.group.ui.WithGroup
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.user.di.userCommonModule
import com.m360.mobile.util.Id
import com.m360.mobile.util.di.Factory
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
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The home's feed on the stand-in's forum posts; clicks reach a recording [FeedFlowController]. */
@RunWith(AndroidJUnit4::class)
class MainFeedFragmentTest {
    @get:Rule
    val koin = KoinRule()
    private val standIn = ApiStandIn()
    private val routes = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        AccountTestApp(standIn.url).storeSession()
        loadKoinModules(
            listOf(
                databaseCommonModule(),
                userCommonModule(),
                groupCommonModule(Factory<GroupNavigator> { error("no group navigation here") }),
                feedCommonModule(),
                mainFeedAndroidModule(),
                module { factory<FeedFlowController> { RecordingFlowController(routes) } },
            ),
        )
    }

    @After
    fun tearDown() = standIn.close()

    @Test
    fun listsThePostsAndTheirClicksReachTheFlowController() {
        val view = open()
        awaitText(view, "The safety part of this video is key.")
        val author = standIn.record("users", "user-2")!!.let { "${it.string("firstName")} ${it.string("lastName")}" }
        val texts = view.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf(author, "Bienvenue dans le groupe !", "Welcome video", "Safety team")))

        listOf(author, "Safety team", "Welcome video", "The safety part of this video is key.", "Comments (0)", "Reactions", "$author like this")
            .forEach { view.click(it) }
        assertEquals(
            listOf(
                "user user-2",
                "group group-1",
                "element media-1 MEDIA course-1",
                "forum media-1 Medias 65000002c1c1c1c1c1c1c1c1 false",
                "forum media-1 Medias 65000002c1c1c1c1c1c1c1c1 true",
                "reactions media-1 MEDIA",
                "users Likes 1 people [user-2]",
            ),
            routes,
        )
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
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        awaitText(view, "Fresh news")
        assertEquals(2, standIn.requests.count { it.path == "/feed" })
    }

    @Test
    fun showsTheEmptyFeedAndTheRefusedGroupsError() {
        standIn.data.getValue("forumPosts").clear()
        awaitText(open(), "No posts yet")

        val refused = open("group-9")
        awaitText(refused, "Retry")
        assertTrue(standIn.requests.last().body.contains("group-9"))
    }

    private fun open(groupId: String? = null): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MainFeedFragment().apply { arguments = WithGroup.arguments(groupId?.let { Id(it) }) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    private fun awaitText(view: View, text: String) {
        val deadline = System.currentTimeMillis() + 10_000
        while (text !in view.texts() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue("$text not in ${view.texts()}", text in view.texts())
    }

    private fun View.shown(): List<View> = if (!isShown) emptyList() else listOf(this) + ((this as? ViewGroup)?.let { group ->
        (0 until group.childCount).flatMap { group.getChildAt(it).shown() }
    } ?: emptyList())

    private fun View.texts() = shown().filterIsInstance<TextView>().map { it.text.toString() }

    private fun View.click(text: String) {
        shown().filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()
    }
}

private class RecordingFlowController(val routes: MutableList<String>) : FeedFlowController {
    override fun routeToCourse(courseId: Id<Course>) { routes += "course $courseId" }
    override fun routeToPath(pathId: Id<Path>) { routes += "path $pathId" }
    override fun routeToUser(userId: Id<User>) { routes += "user $userId" }
    override fun routeToGroup(groupId: String) { routes += "group $groupId" }
    override fun routeToMedia(media: Media) { routes += "media ${media.id}" }
    override fun routeToCourseElement(elementId: Id<CourseElement>, courseElementType: CourseElement.Type, courseId: Id<Course>) {
        routes += "element $elementId $courseElementType $courseId"
    }
    override fun routeToForum(elementId: String, type: PostCollectionType, highlightedPostId: String, isReplyMode: Boolean) {
        routes += "forum $elementId $type $highlightedPostId $isReplyMode"
    }
    override fun routeToReactionsList(elementId: Id<CourseElement>, courseElementType: CourseElement.Type) {
        routes += "reactions $elementId $courseElementType"
    }
    override fun routeToUserList(title: String, subtitle: String, userIds: List<Id<User>>) { routes += "users $title $subtitle $userIds" }
    override fun routeToExternalWebsite(url: String) { routes += "web $url" }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
}
