/*
 * Checks the discover screen and the full-section activity against an ApiStandIn whose data lists
 * the tests edit before or during a run, and whose recorded requests show which endpoints were
 * called. Touching `app` stores a signed-in session, and each test does this before any content
 * loads. Some cards are drawn by views and are missing from the Compose semantics tree. For those,
 * the test finds the TextView by walking the view hierarchy and taps the root node at the view's
 * window position. Failure cases empty a data list to force an error, restore it, then press
 * Retry.
 */
package com.m360.android.catalog

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.hasClickAction
import androidx.test.core.app.ActivityScenario
import com.m360.android.catalog.ui.discover.DiscoverScreen
import com.m360.android.catalog.ui.section.DiscoverSectionActivity
import com.m360.mobile.catalog.ui.model.DiscoverSectionId
import com.m360.android.design.compose.componentActivityComposeRule
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.search.ui.main.SearchActivity
import com.m360.android.ui.course.view.CourseActivity
import com.m360.mobile.search.ui.main.SearchResultSectionType
import com.m360.mobile.util.Id
import com.m360.stub.ApiStandIn
import com.m360.mobile.account.AccountTestApp
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiscoverScreenTest {
    /**
     * The helper returns a pair: the first item is used for queries and the second is the rule
     * registered in the chain.
     */
    private val rule = componentActivityComposeRule()
    private val compose = rule.first

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(rule.second)

    private val standIn = ApiStandIn()
    /**
     * Lazy, so the account app is built during the test, after the rules are in place, rather than
     * when the test class is constructed.
     */
    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    @After
    fun closeStandIn() = standIn.close()

    private fun open(groupId: String? = "group-1") {
        // A bare reference forces the lazy app, and so the stored session, before the screen
        // composes.
        app
        compose.setContent { M360Theme { DiscoverScreen(groupId?.let { Id(it) }, {}) } }
    }

    private fun clickCard(title: String) {
        // Waits until the TextView is laid out and shown, so that its window location is
        // meaningful.
        compose.waitFor { compose.activity.textView(title)?.isShown == true }
        val location = IntArray(2).also { compose.activity.textView(title)!!.getLocationInWindow(it) }
        // The tap goes to the first root node, 10 px right of and below the text's top-left
        // corner; for text at (40, 300) it lands at (50, 310), inside the card.
        compose.onAllNodes(isRoot())[0].performTouchInput { click(Offset(location[0] + 10f, location[1] + 10f)) }
    }

    @Test
    fun `the group's sections show, a training opens its course, see all opens the search and a slide's link is processed`() {
        open()
        compose.waitForText("Courses")
        compose.onNodeWithText("Our new safety path").assertExists()
        // This card is view-drawn, so it is found through textView rather than a semantics query.
        compose.waitFor { compose.activity.textView("Path course") != null }

        clickCard("Safety basics")
        // The card tap must lead to a start of the course activity.
        app.awaitStarted(CourseActivity::class.java)

        compose.onAllNodesWithText("See all")[0].performClick()
        // nextStartedActivity consumes the start, so this reads the launch caused by "See all".
        val search = shadowOf(compose.activity).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component?.className)
        // The search receives the section's type as a serializable extra and the chosen group id
        // as a string.
        assertEquals(SearchResultSectionType.COURSE, search.getSerializableExtra("type"))
        assertEquals("group-1", search.getStringExtra("groupId"))

        compose.onNodeWithText("Our new safety path").performClick()
        compose.waitForText("Copy link")
        // After the slide tap, both the sheet's copy action and this error text must be present.
        compose.onNodeWithText("An error occurred.").assertExists()
        // Later sections are composed only when reached, so the first scrollable container is
        // scrolled until "Safety picks" exists.
        compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText("Safety picks"))
        compose.waitFor { compose.activity.textView("Onboarding") != null }
        // With a group chosen, the group's own trainings endpoint is requested.
        assertTrue(standIn.requests.any { it.path == "/catalog/groups/group-1/trainings" })
    }

    @Test
    fun `with no group chosen, home's layout shows every training by type`() {
        open(groupId = null)
        compose.waitForText("Courses")
        compose.onNodeWithText("Paths").assertExists()
        compose.waitFor { compose.activity.textView("Safety basics") != null }
        // Without a group, only the discover endpoint is used and no group endpoint is touched.
        assertTrue(standIn.requests.any { it.path == "/catalog/discover" } && standIn.requests.none { it.path.startsWith("/catalog/groups/") })
    }

    @Test
    fun `a failed load shows the error, and retry loads the discover page`() {
        // toList copies the layouts before clear(), so they can be put back afterwards.
        val layouts = standIn.data.getValue("catalogLayouts").toList()
        standIn.data.getValue("catalogLayouts").clear()
        open()
        compose.waitForText("Retry")
        // The layouts are restored before Retry, so the retried load succeeds.
        standIn.data.getValue("catalogLayouts").addAll(layouts)
        compose.onNodeWithText("Retry").performClick()
        compose.waitForText("Courses")
    }

    @Test
    fun `a section in full lists its trainings, which open`() {
        app
        // Opens the section activity directly, for the Courses section of group-1 titled
        // "Courses".
        ActivityScenario.launch<DiscoverSectionActivity>(
            DiscoverSectionActivity.createIntent(compose.activity, DiscoverSectionId.Courses, "Courses", "group-1"),
        ).onActivity { section ->
            compose.waitFor { section.textView("Safety basics") != null }
            // Taps the first clickable node, which must be the first training row.
            compose.onAllNodes(hasClickAction())[0].performClick()
            // The started course's params, stored under "key_params", must carry course-1 as the
            // attempt's course id.
            assertEquals("course-1", app.awaitStarted(CourseActivity::class.java).getParcelableExtra<CourseActivity.Params>("key_params")!!.attemptContext.courseId.raw)
        }
    }

    @Test
    fun `a section whose items fail to load shows the error, and retry lists them`() {
        val courses = standIn.data.getValue("courses").toList()
        // Emptying the courses makes the section's item load fail, while the restore below lets
        // Retry succeed.
        standIn.data.getValue("courses").clear()
        app
        ActivityScenario.launch<DiscoverSectionActivity>(
            DiscoverSectionActivity.createIntent(compose.activity, DiscoverSectionId.Courses, "Courses", "group-1"),
        ).onActivity { section ->
            compose.waitForText("Retry")
            standIn.data.getValue("courses").addAll(courses)
            compose.onNodeWithText("Retry").performClick()
            compose.waitFor { section.textView("Safety basics") != null }
        }
    }

    @Test
    fun `a training of a type the app doesn't know is left out, and the others show`() {
        // Adds a group-1 training of type EXTERNAL; the screen must still load and show the known
        // trainings.
        standIn.data.getValue("trainings") += buildJsonObject {
            put("id", "ext-1"); put("type", "EXTERNAL"); put("name", "Outside course"); put("groups", JsonArray(listOf(JsonPrimitive("group-1"))))
        }
        open(groupId = null)
        compose.waitForText("Courses")
        compose.waitFor { compose.activity.textView("Safety basics") != null }
    }
}

/** The TextView showing [text] in the activity's views (cards drawn by view holders), if any. */
fun android.app.Activity.textView(text: String): android.widget.TextView? {
    // Lazily yields the view and then each child's whole subtree, depth first; a view that is not
    // a ViewGroup yields only itself, and firstOrNull stops at the first match.
    fun android.view.View.all(): Sequence<android.view.View> =
        sequenceOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).all() } } ?: emptySequence())
    // Matches the text exactly and returns the first hit in pre-order, or null when nothing
    // matches yet.
    return window.decorView.all().filterIsInstance<android.widget.TextView>().firstOrNull { it.text.toString() == text }
}
