/*
 * Plays the Rustici course rus-course-1 through the course screen and the course player, against
 * standIn and the repositories that Koin provides. openPlayer clicks the course screen's action,
 * captures the player intent that the screen started for a result, closes the screen and launches
 * the player alone. The helpers then read the WebView and the ViewPager2 page, where page 1 means
 * the player has moved past the course. Some tests first seed an attempt with no launch link or
 * save offline copies directly, so the player opens on "Resume" and takes the offline or error
 * path. standIn's records and request log are shared by each test's setup and its assertions.
 */
package com.m360.android.rustici

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.viewpager2.widget.ViewPager2
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.player.courseelements.ElementsTestApp
import com.m360.android.player.courseplayer.ui.view.CoursePlayerActivity
import com.m360.android.ui.course.view.CourseActivity
import com.m360.android.util.RusticiSessionListener
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.data.FilePathProvider
import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.rustici.core.interactor.CourseContentDownloader
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.toId
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** rus-course-1, a SCORM course of the Rustici engine, played in the player opened from the course screen. */
@RunWith(RobolectricTestRunner::class)
class RusticiCourseTest {
    /**
     * The empty rule launches no activity; each test starts its screens through ActivityScenario
     * and only uses the rule for waiting and finding nodes.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Created on first use, so the lines that just name `app` are what set up the app before Koin
     * is queried.
     */
    private val app by lazy { ElementsTestApp(standIn) }

    /**
     * The placeholder is replaced when the player configuration file is written. The offline test
     * shows the result: {"course": "<course directory URI>/course/"}.
     */
    private val template = """{"course": "{rscpRelativePathToCourseFromPlayer}"}"""

    /** An attempt begun before the engine registered it: the engine has no launch link for it. */
    private fun seedUnregisteredAttempt() {
        // Appended to standIn's attempts with progress 10, so the course screen offers "Resume"
        // instead of "Start".
        standIn.data.getValue("attempts") += Json.parseToJsonElement(
            """{"id": "rus-attempt", "author": "user-1", "course": "rus-course-1", "context": {"type": "free"}, "options": {},
               "elements": [{"_id": "rus-media-1", "collection": "medias", "name": "Fire drill"}], "progress": 10, "lang": "en", "modifiedAt": "2024-05-02T10:00:00Z"}""",
        ).jsonObject
    }

    /**
     * Returns a scenario for the player only. The course screen is closed by use before the player
     * is launched.
     */
    private fun openPlayer(action: String): ActivityScenario<CoursePlayerActivity> {
        app
        var intent: Intent? = null
        ActivityScenario.launch<CourseActivity>(CourseActivity.createIntent(app.account.context, CourseActivity.Params(AttemptContext.Free("rus-course-1".toId())))).use { course ->
            compose.waitForText(action)
            compose.onNodeWithText(action).performScrollTo().performClick()
            // peekNextStartedActivityForResult does not consume the intent. The check runs until
            // CourseActivity has started one.
            compose.waitFor {
                course.onActivity { intent = shadowOf(it).peekNextStartedActivityForResult()?.intent }
                intent != null
            }
        }
        // The captured intent is non-null here because the wait above only ends once it is set.
        return ActivityScenario.launchActivityForResult(intent!!)
    }

    /**
     * Waits up to 60 s, running the main looper before each check so posted callbacks and page
     * loads can finish.
     */
    private fun await(condition: () -> Boolean) = compose.waitUntil(60_000) {
        ShadowLooper.idleMainLooper()
        condition()
    }

    /**
     * onActivity runs its block on the main thread before it returns, so webView is set when it is
     * read. It stays null if the layout has no R.id.webView.
     */
    private fun ActivityScenario<CoursePlayerActivity>.webView(): WebView? {
        var webView: WebView? = null
        onActivity { webView = it.findViewById(R.id.webView) }
        return webView
    }

    /**
     * Null when there is no WebView or nothing has been loaded into it, which the error test
     * relies on.
     */
    private fun ActivityScenario<CoursePlayerActivity>.loadedUrl() = webView()?.let { shadowOf(it).lastLoadedUrl }

    /**
     * Stays -1 only if onActivity never ran its block. The !! fails if the player has no
     * ViewPager2 with that id.
     */
    private fun ActivityScenario<CoursePlayerActivity>.page(): Int {
        var page = -1
        onActivity { page = it.findViewById<ViewPager2>(com.m360.android.player.R.id.viewPager)!!.currentItem }
        return page
    }

    @Test
    fun `the course's launch link is loaded in the page, its files go to the downloads, and its close moves on to the end`() {
        openPlayer("Start").use { player ->
            // The registration is asked for the attempt that the player starts.
            await { standIn.requests.any { it.method == "POST" && it.path.endsWith("/registration") } }
            // Index 3 of the '/'-split path is the segment after the third slash; for example,
            // "/a/b/c/registration" splits to ["", "a", "b", "c", "registration"] and gives "c".
            val attemptId = standIn.requests.last { it.method == "POST" && it.path.endsWith("/registration") }.path.split('/')[3]
            // toString on a JSON string keeps its quotes, so they are trimmed before comparing
            // with the attempt id taken from the path.
            assertEquals(attemptId, standIn.data.getValue("attempts").last().let { it["id"].toString().trim('"') })
            // The launch URL ends in "reg-" followed by the attempt id, so the registration made
            // for this attempt is the one played.
            await { player.loadedUrl() == "${standIn.url}/rustici/launch/reg-$attemptId" }
            val webView = player.webView()!!
            // Calls the WebView's download listener as the page would on a file link, with a PDF
            // type and a length of 10.
            shadowOf(webView).downloadListener.onDownloadStart("${standIn.url}/rustici/launch/certificate.pdf", "", "", "application/pdf", 10)
            val downloads = shadowOf(webView.context.getSystemService(DownloadManager::class.java))
            // requestCount - 1 is the index of the newest request, which must carry the
            // certificate's URL.
            assertEquals("${standIn.url}/rustici/launch/certificate.pdf", shadowOf(downloads.getRequest(downloads.requestCount - 1L)).uri.toString())
            // Returning false lets the WebView load the URL itself, so in-course navigation stays
            // in the page; the close URL returns true and is handled by the app instead.
            assertEquals(false, shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "${standIn.url}/rustici/launch/next"))
            assertEquals(true, shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "${standIn.url}/course/close"))
            // Handling the close URL moves the pager to the next page.
            await { player.page() == 1 }
        }
    }

    @Test
    fun `without a launch link nor a copy on the device, the error is shown and its OK moves on`() {
        seedUnregisteredAttempt()
        openPlayer("Resume").use { player ->
            await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            // The launch link was still requested from standIn before the error was shown.
            assertTrue(standIn.requests.any { it.path == "/rustici/attempts/rus-attempt/launchLink" })
            // Nothing was ever loaded into the WebView.
            assertEquals(null, player.loadedUrl())
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            await { player.page() == 1 }
        }
    }

    @Test
    fun `a downloaded course plays offline from its unzipped copy and keeps the progress read from the page`() {
        // The attempt has no launch link, so only the offline copy saved below can play.
        seedUnregisteredAttempt()
        app
        val offline = getKoin().get<OfflineRusticiRepository>()
        val paths = getKoin().get<FilePathProvider>()
        runBlocking {
            // Saves user-1's copy at version 2, with registration reg-9, the template as its
            // configuration and the seeded attempt.
            offline.saveCourse(RusticiCourse("rus-course-1".toId(), "reg-9", "user-1".toId(), 2, template, null, "rus-attempt".toId())).getOrThrow()
            val medias = getKoin().get<MediaContentRepository>()
            // Both the player and the course zip are downloaded through the media repository,
            // which leaves the unzipped files the player loads.
            medias.downloadMediaContent(medias.getRusticiPlayerZipFile()).getOrThrow()
            medias.downloadMediaContent(medias.getRusticiCourseZipFile("rus-course-1", "en")).getOrThrow()
        }
        openPlayer("Resume").use { player ->
            await { player.loadedUrl() == "file://${paths.getPlayerDirectoryPath()}/index.html" }
            val courseDir = paths.getCourseDirectoryPath("rus-course-1")
            // The course zip was unzipped into the course directory under course/.
            assertEquals("<html><body>Fire drill</body></html>", File(courseDir, "course/index.html").readText())
            // The template's placeholder now holds the course directory URI followed by /course/.
            assertEquals("""{"course": "${paths.getCourseDirectoryUri("rus-course-1")}/course/"}""", File(paths.getPlayerConfigurationFilePath()).readText())

            val webView = player.webView()!!
            // Reporting that the results page finished makes the player evaluate JavaScript in it;
            // the callbacks answered next stand for what the page returns.
            shadowOf(webView).webViewClient.onPageFinished(webView, "file://${paths.getPlayerDirectoryPath()}/offline-results.html")
            // Each answer is a JSON string literal, as evaluateJavascript returns values; the
            // first is the progress, which is saved unquoted, as the final check shows.
            shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"{\\\"progress\\\": 100}\"")
            // The second answer is the runtime XML, saved as the course's runtimeXml.
            shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"<runtime/>\"")
            await { player.page() == 1 }
            // The configuration read from the page is also sent to the server for the seeded
            // attempt.
            await { standIn.requests.any { it.method == "PUT" && it.path == "/rustici/attempts/rus-attempt/configuration" } }
            val saved = runBlocking { offline.getCourses("rus-course-1".toId()).getOrThrow().single() }
            // The local copy must hold both decoded values, with the outer quotes and escapes
            // removed.
            assertEquals("{\"progress\": 100}" to "<runtime/>", saved.configuration to saved.runtimeXml)
        }
    }

    @Test
    fun `at the app's start the offline player and an outdated course are downloaded again, then left while up to date`() {
        seedUnregisteredAttempt()
        app
        val offline = getKoin().get<OfflineRusticiRepository>()
        // A version 1 copy with no configuration is older than the server's course, so it must be
        // downloaded again.
        runBlocking { offline.saveCourse(RusticiCourse("rus-course-1".toId(), "reg-9", "user-1".toId(), 1, null, null, "rus-attempt".toId())).getOrThrow() }
        // Both constructor arguments are resolved from Koin by their parameter types.
        val listener = RusticiSessionListener(getKoin().get(), getKoin().get())
        runBlocking { listener.onAppStarted() }
        val paths = getKoin().get<FilePathProvider>()
        // The first start writes both the player zip and the course zip to their paths.
        assertTrue(File(paths.getPlayerZipFilePath()).exists() && File(paths.getCourseZipFilePath("rus-course-1")).exists())
        // The player version stored is the one reported by standIn.
        assertEquals("7", runBlocking { offline.getPlayerVersion().getOrThrow() })
        val course = runBlocking { offline.getCourses("rus-course-1".toId()).getOrThrow().single() }
        // The local copy now has the server's version 2 and its template configuration.
        assertEquals(2 to template, course.version to course.configuration)

        // Requests to paths ending in /zip are counted as downloads, both player and course.
        val downloads = standIn.requests.count { it.path.endsWith("/zip") }
        runBlocking { listener.onAppStarted() }
        // A second start with everything up to date makes no new zip request.
        assertEquals(downloads, standIn.requests.count { it.path.endsWith("/zip") })
    }

    @Test
    fun `another user's older copy on the device leaves the user's up-to-date course as it is`() {
        seedUnregisteredAttempt()
        app
        val offline = getKoin().get<OfflineRusticiRepository>()
        runBlocking {
            // user-1's copy is already at the current version 2.
            offline.saveCourse(RusticiCourse("rus-course-1".toId(), "reg-9", "user-1".toId(), 2, template, null, "rus-attempt".toId())).getOrThrow()
            // user-2's copy is older, with no configuration or attempt, and must not cause a
            // download for user-1.
            offline.saveCourse(RusticiCourse("rus-course-1".toId(), "reg-8", "user-2".toId(), 1, null, null, null)).getOrThrow()
        }
        // Only user-1's up-to-date copy decides, so no download is needed.
        assertEquals(false, runBlocking { getKoin().get<CourseContentDownloader>().shouldDownloadCourse("rus-course-1").getOrThrow() })
        runBlocking { RusticiSessionListener(getKoin().get(), getKoin().get()).onAppStarted() }
        // The app start must not request the course zip at all.
        assertEquals(0, standIn.requests.count { it.path == "/rustici/courses/rus-course-1/zip" })
    }
}
