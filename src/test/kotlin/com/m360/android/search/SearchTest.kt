/*
 * Drives the search screen, the search tab of home and Discover's links into search, all against
 * standIn, and checks what they show and the search requests they send. Each search is a POST to a
 * /search/ path whose JSON body carries the query, groups, language, sort and paging; lastSearch
 * returns the newest one so a test can wait until a body changes. The tests act through the
 * Compose semantics tree, and check started activities through the app's awaitStarted or the
 * Robolectric shadow of the activity. addTrainings appends records to standIn's trainings before a
 * screen opens, which changes what the first search returns. The app, with its stored session, is
 * created on first use of `app`.
 */
package com.m360.android.search

import android.content.ComponentName
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.onNodeWithTag
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import com.m360.android.catalog.textView
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.search.ui.detail.SearchDetailActivity
import com.m360.android.search.ui.main.SearchActivity
import com.m360.android.search.ui.main.view.SearchFragment
import com.m360.android.path.ui.description.view.PathDescriptionActivity
import com.m360.android.ui.course.view.CourseActivity
import com.m360.android.ui.home.HomeActivity
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.util.navigation.HomeTab
import com.m360.android.ui.landing.view.LandingActivity
import androidx.compose.ui.test.onAllNodesWithTag
import com.m360.stub.ApiStandIn
import com.m360.mobile.account.AccountTestApp
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * No activity is launched by the rule; each test opens its own screens with ActivityScenario.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    /**
     * storeSession runs once, on first access, so every screen opened afterwards is signed in.
     */
    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    @After
    fun closeStandIn() = standIn.close()

    /** The group's search, as Discover's "see all" and ContextSearchNavigator open it. */
    private fun openSearch() = ActivityScenario.launch<SearchActivity>(SearchActivity.createIntent(app.context, groupId = "group-1"))

    /**
     * last with a predicate throws when no POST has reached a /search/ path yet, so callers wait
     * for the first results before calling it.
     */
    private fun lastSearch() = standIn.requests.last { it.path.startsWith("/search/") && it.method == "POST" }

    @Test
    fun `the search lists the newest trainings by type, types ahead and opens a course or a path`() {
        openSearch().use {
            compose.waitForText("Courses")
            // Fails unless the results reach a node reading "Paths", so the paths section is
            // listed below the courses.
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Paths"))
            // The group passed to openSearch and the language "en" both appear as one-item lists
            // in the body.
            assertTrue(lastSearch().body.contains("\"groups\":[\"group-1\"]") && lastSearch().body.contains("\"lang\":[\"en\"]"))

            // Typing alone, without an IME action, searches and shows matching results.
            compose.onNode(hasSetTextAction()).performTextInput("quiz")
            compose.waitForText("Safety quiz")
            compose.onNodeWithText("Safety quiz").performClick()
            // CourseActivity receives the course id inside its "key_params" parcelable.
            assertEquals("course-3", app.awaitStarted(CourseActivity::class.java).getParcelableExtra<CourseActivity.Params>("key_params")!!.attemptContext.courseId.raw)
            // Clears the field first, so the next query is "onboard" rather than "quizonboard".
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("onboard")
            compose.waitForText("Path")
            compose.onNodeWithText("Onboarding").performClick()
            // A path result starts PathDescriptionActivity with its id as the "path_id" string
            // extra.
            assertEquals("path-1", app.awaitStarted(PathDescriptionActivity::class.java).getStringExtra("path_id"))
        }
    }

    @Test
    fun `sort and filters sheets change the search, and a search that finds nothing says so`() {
        openSearch().use {
            compose.waitForText("Courses")
            // The default sort sends created_at, which lists the newest first.
            assertTrue(lastSearch().body.contains("created_at"))
            compose.onNodeWithText("Sort").performClick()
            compose.onNodeWithText("Most relevant").performClick()
            // Choosing "Most relevant" sends a new search without created_at.
            compose.waitFor { !lastSearch().body.contains("created_at") }

            compose.onNodeWithText("Filters").performClick()
            compose.waitForText("Activities")
            // Narrowed to the clickable "Paths" node, as text alone also matches other nodes with
            // that text.
            compose.onNode(hasText("Paths") and hasClickAction()).performClick()
            // Taken before Apply, so only requests sent after it are examined.
            val before = standIn.requests.size
            compose.onNodeWithText("Apply").performScrollTo().performClick()
            // With only paths selected, the "Courses" section is gone.
            compose.waitFor { compose.onAllNodesWithText("Courses").fetchSemanticsNodes().isEmpty() }
            compose.waitFor { standIn.requests.drop(before).any { it.path == "/search/paths" && it.method == "POST" } }

            compose.onNode(hasSetTextAction()).performTextInput("welding")
            // The IME action submits the query, and with no match the empty message quotes it.
            compose.onNode(hasSetTextAction()).performImeAction()
            compose.waitForText("No results for \"welding\"")
        }
    }

    @Test
    fun `clearing the search while its quick search loads leaves no results of that search`() {
        openSearch().use {
            compose.waitForText("Courses")
            // Registered in standIn.held under /search/paths, so that request's response waits
            // until the latch counts down.
            val held = java.util.concurrent.CountDownLatch(1).also { standIn.held["/search/paths"] = it }
            compose.onNode(hasSetTextAction()).performTextInput("quiz")
            // The quick search for "quiz" has been sent and is now held.
            compose.waitFor { lastSearch().body.contains("\"query\":\"quiz\"") }
            // Clears the search while the held response has not yet arrived.
            compose.onNodeWithContentDescription("Delete").performClick()
            // Releases the held response after the clear, so it arrives late.
            held.countDown()
            // Checks 30 times at 100 ms, about three seconds, that the late response never shows
            // its "Safety quiz" result.
            repeat(30) {
                Thread.sleep(100)
                assertTrue(compose.onAllNodesWithText("Safety quiz").fetchSemanticsNodes().isEmpty())
            }
        }
    }

    /** Another [count] trainings named [name], the newest, each the course [id] (unknown ids fail to load). */
    private fun addTrainings(count: Int, id: String, name: String) = repeat(count) {
        standIn.data.getValue("trainings") += buildJsonObject {
            put("id", id); put("type", "COURSE"); put("name", name); put("groups", JsonArray(listOf(JsonPrimitive("group-1")))); put("lang", "en"); put("createdAt", "2025-01-01")
        }
    }

    @Test
    fun `see all opens one type's results, page after page`() {
        // Adds ten courses named "Safety basics", all with the course-1 id.
        addTrainings(10, "course-1", "Safety basics")
        openSearch().use { scenario ->
            compose.waitForText("Courses")
            // The first "See all" is the courses section's.
            compose.onAllNodesWithText("See all").onFirst().performClick()
            var detail: android.content.Intent? = null
            // nextStartedActivity consumes the intent, so the check stays true once it has been
            // read.
            compose.waitFor { scenario.onActivity { detail = shadowOf(it).nextStartedActivity }; detail != null }
            assertEquals(SearchDetailActivity::class.java.name, detail!!.component?.className)
            ActivityScenario.launch<SearchDetailActivity>(detail).use { details ->
                compose.waitForText("Courses (18)")
                // The detail screen lists its results in Android views, not Compose nodes, so
                // textView looks them up in the activity.
                compose.waitFor { var shown = false; details.onActivity { shown = it.textView("Safety basics") != null }; shown }
                // The detail screen asks for pages of ten results.
                assertTrue(lastSearch().body.contains("\"size\":10"))
                // Scrolling to index 9, the tenth and last item of the first page, makes the
                // screen request page 2.
                compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToIndex(9)
                compose.waitFor { lastSearch().body.contains("\"current\":2") }
            }
        }
    }

    @Test
    fun `results that fail to load leave the others, with a banner to try again`() {
        // A training with the course-9 id, which fails to load as addTrainings says.
        addTrainings(1, "course-9", "Safety drill")
        openSearch().use {
            compose.waitForText("Some results could not be loaded.")
            // The paths section is still listed below the failure banner.
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Paths"))
            val searches = standIn.requests.size
            compose.onNodeWithText("Try again").performClick()
            // "Try again" sends the courses search again; drop skips the requests made before the
            // click.
            compose.waitFor { standIn.requests.drop(searches).any { it.path == "/search/courses" } }
        }
    }

    @Test
    fun `the search tab of home shows the newest trainings`() {
        val context = app.context
        // The plain FragmentActivity must be registered with the package manager before
        // ActivityScenario can launch it.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, FragmentActivity::class.java))
        ActivityScenario.launch(FragmentActivity::class.java).use { scenario ->
            scenario.onActivity { it.supportFragmentManager.beginTransaction().add(android.R.id.content, SearchFragment()).commitNow() }
            compose.waitForText("Courses")
            // The home tab's search is not limited to any group, so its body has no groups field.
            assertFalse(lastSearch().body.contains("groups"))
        }
    }

    @Test
    fun `a search from Discover's search field starts from no filters, after see all searched courses only`() {
        // A bare activity only used as the origin from which the navigator starts home.
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        // app.let creates the app and its session before the navigator is resolved from Koin with
        // the caller as its parameter.
        app.let { GlobalContext.get().get<HomeNavigator> { parametersOf(caller) }.navigate(HomeNavigation(HomeTab.MyWork)) }
        ActivityScenario.launch<HomeActivity>(shadowOf(caller).nextStartedActivity).use {
            // My Work's team summary opens the filters scope first.
            compose.waitForText("25% completion")
            // The "Discover" tag selects Discover in home.
            compose.onNodeWithTag("Discover").performClick()
            compose.waitForText("Courses")
            // Discover's first "See all" is for courses.
            compose.onAllNodesWithText("See all").onFirst().performClick()
            ActivityScenario.launch<SearchActivity>(app.awaitStarted(SearchActivity::class.java)).use {
                compose.waitFor { standIn.requests.any { it.path == "/search/courses" } }
                // That search is limited to courses, so no paths search has been sent.
                assertFalse(standIn.requests.any { it.path == "/search/paths" })
            }
            // Discover's search field, the clickable node reading "Search", opens a new search.
            compose.onNode(hasText("Search") and hasClickAction()).performClick()
            ActivityScenario.launch<SearchActivity>(app.awaitStarted(SearchActivity::class.java)).use {
                // The earlier check proved no paths search was sent before, so this one comes from
                // the new search, which has no filters.
                compose.waitFor { standIn.requests.any { it.path == "/search/paths" } }
            }
        }
    }

    /** A tall screen, so that Discover's paths section is in view. */
    @Config(qualifiers = "h1200dp")
    @Test
    fun `from home, Discover's see all of courses lists Fire drill, of paths Field work, and they open`() {
        // Reading app.context creates the app and stores its session before the landing screen
        // runs.
        val context = app.context
        // The launcher's screen is opened and closed, and home is expected to start from it.
        ActivityScenario.launch<LandingActivity>(context.packageManager.getLaunchIntentForPackage(context.packageName)!!).close()
        val searches = mutableListOf<android.content.Intent>()
        ActivityScenario.launch<HomeActivity>(app.awaitStarted(HomeActivity::class.java)).use { home ->
            compose.waitFor { compose.onAllNodesWithTag("Discover").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithTag("Discover").performClick()
            // Both sections' "See all" links are composed, which the tall screen set by @Config
            // allows.
            compose.waitFor { compose.onAllNodesWithText("See all").fetchSemanticsNodes().size == 2 }
            (0..1).forEach { section ->
                compose.onAllNodesWithText("See all")[section].performClick()
                // Each round waits for one new intent, so searches[0] is from courses and
                // searches[1] from paths.
                compose.waitFor { home.onActivity { shadowOf(it).nextStartedActivity?.let(searches::add) }; searches.size > section }
            }
        }
        ActivityScenario.launch<SearchActivity>(searches[0]).use { search ->
            compose.waitFor { var listed = false; search.onActivity { listed = it.textView("Fire drill") != null }; listed }
            compose.onNode(hasSetTextAction()).performTextInput("Fi")
            compose.waitForText("Fire drill")
            compose.onNodeWithText("Fire drill").performClick()
            // Fire drill opens the course rus-course-1.
            assertEquals("rus-course-1", app.awaitStarted(CourseActivity::class.java).getParcelableExtra<CourseActivity.Params>("key_params")!!.attemptContext.courseId.raw)
        }
        ActivityScenario.launch<SearchActivity>(searches[1]).use { search ->
            compose.waitFor { var listed = false; search.onActivity { listed = it.textView("Field work") != null }; listed }
            compose.onNode(hasSetTextAction()).performTextInput("Fi")
            compose.waitForText("Field work")
            compose.onNodeWithText("Field work").performClick()
            // Field work opens the path off-path-1.
            assertEquals("off-path-1", app.awaitStarted(PathDescriptionActivity::class.java).getStringExtra("path_id"))
        }
    }
}
