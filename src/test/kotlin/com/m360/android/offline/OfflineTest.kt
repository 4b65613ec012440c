/*
 * Robolectric end-to-end tests of offline content against an ApiStandIn server. Paths are
 * downloaded and deleted through PathDownloadPresenter, the disk-space, registration and
 * cancellation rules are checked, and a downloaded course is played offline. Attempts are uploaded
 * by running the scheduled sync job, and shared mode downloads content and later cleans it up.
 * Helpers replace the disk-space watcher in Koin and run pending JobScheduler jobs by hand as the
 * system would. They also search the player's shown views, including dialog windows.
 */
package com.m360.android.offline

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ActivityScenario
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.offline.download.notification.DownloadManager
import com.m360.android.offline.download.utils.DiskSpaceWatcher
import com.m360.android.offline.sync.service.SyncOfflineAttemptsJobService
import com.m360.android.offline.ui.path.PathDownloadPresenter
import com.m360.android.path.ui.description.view.PathDescriptionActivity
import com.m360.android.player.R
import com.m360.android.player.courseelements.ElementsTestApp
import com.m360.android.player.courseplayer.ui.view.CoursePlayerActivity
import com.m360.android.player.questions.idleUntil
import com.m360.android.sharedmode.service.CleanStorageJobService
import com.m360.android.sharedmode.service.SyncSharedModeContentJobService
import com.m360.android.ui.course.view.CourseActivity
import com.m360.android.util.OfflineServiceManager
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attachment
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.media.data.FilePathProvider
import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.offline.core.entity.DownloadState
import com.m360.mobile.offline.sync.service.SyncOfflineAttemptsJobServiceScheduler
import com.m360.mobile.sharedmode.core.interactor.GetIsCourseDownloadedHelper
import com.m360.mobile.sharedmode.core.interactor.SetSharedModeEnabledInteractor
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import kotlin.time.Duration.Companion.days

/**
 * Downloads, offline play, upload and shared mode, signed in as user-1 with off-path-1
 * (two offline courses, the second not playable offline) in session off-session-1.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * lazy creates the test app on first use inside a test, after Koin has been set up by the
     * rule.
     */
    private val app by lazy { ElementsTestApp(standIn) }
    private val context get() = app.account.context

    /** The path's download button, as its screen opens it on [pathId]. */
    private fun openPath(pathId: String = "off-path-1") = app.run { getKoin().get<PathDownloadPresenter>() }.also { runBlocking { it.start(Id(pathId)) } }

    /** The device's files folder has only [megabytes] free. */
    private fun freeSpace(megabytes: Long) {
        // Only the files folder's usable space is overridden, to megabytes shifted left by 20
        // bits, so 100 becomes 104,857,600 bytes. The Koin factory then hands every later
        // DiskSpaceWatcher this context.
        val device = object : ContextWrapper(context) {
            override fun getFilesDir() = object : File(context.filesDir.path) { override fun getUsableSpace() = megabytes shl 20 }
        }
        loadKoinModules(module { factory { DiskSpaceWatcher(device) } })
    }

    /**
     * The stored download state is queried directly, not through any screen.
     */
    private fun isDownloaded(courseId: String) = runBlocking { getKoin().get<GetIsCourseDownloadedHelper>().isDownloaded(courseId) }

    /**
     * Opens the path and runs the download to its end before returning the presenter.
     */
    private fun downloadPath(pathId: String = "off-path-1") = openPath(pathId).also { runBlocking { it.onDownload() } }

    @Test
    fun `a path downloads for offline use and is deleted`() {
        val presenter = openPath()
        assertEquals(DownloadState.DOWNLOADABLE, presenter.uiModel.value)
        runBlocking { presenter.onDownload() }
        assertEquals(DownloadState.DOWNLOADED, presenter.uiModel.value)
        assertTrue(isDownloaded("off-course-1") && isDownloaded("off-course-2"))
        // The download also fetches the corrections of the path's questions, so they are available
        // offline.
        assertTrue(standIn.requests.any { it.path == "/questions/question-mc/correction" })
        // The screen opened again reads what is stored.
        val reopened = openPath()
        // A second presenter, started afresh, must read the downloaded state from storage.
        assertEquals(DownloadState.DOWNLOADED, reopened.uiModel.value)

        runBlocking { reopened.onDeleteDownload() }
        assertEquals(DownloadState.DOWNLOADABLE, reopened.uiModel.value)
        assertFalse(isDownloaded("off-course-1") || isDownloaded("off-course-2"))
    }

    @Test
    fun `a download needs room and a session, and a cancelled one leaves nothing`() {
        // With 100 MB free the download does not start: the state stays DOWNLOADABLE and no
        // question content is fetched.
        freeSpace(100)
        assertEquals(DownloadState.DOWNLOADABLE, downloadPath().uiModel.value)
        assertFalse(isDownloaded("off-course-1") || standIn.requests.any { it.path == "/questions/question-mc" })

        freeSpace(1024)
        // With enough space, a path whose session the user is not registered in stops with a
        // registration error.
        assertEquals(DownloadState.ERROR_PATH_REGISTRATION_REQUIRED, downloadPath("path-2").uiModel.value)

        val presenter = openPath()
        val manager = getKoin().get<DownloadManager>()
        // The stand-in answers nothing until the download is under way and cancelled.
        val jobs = synchronized(standIn) {
            // The download runs on an IO thread so this thread can watch its progress while the
            // server is held.
            val download = GlobalScope.launch(Dispatchers.IO) { presenter.onDownload() }
            // Polls until the download manager reports the path as downloading, before the state
            // is checked.
            idleUntil { manager.isDownloading("off-path-1") }
            assertEquals(DownloadState.DOWNLOADING, presenter.uiModel.value)
            // Cancelling also goes to another thread, because it runs while the download is still
            // blocked.
            val cancel = GlobalScope.launch(Dispatchers.IO) { presenter.onCancelDownload() }
            idleUntil { manager.isCancelled("off-path-1") }
            listOf(download, cancel)
        }
        // Leaving the synchronized block lets the server answer, and joining waits for both
        // coroutines to end before the checks.
        runBlocking { jobs.joinAll() }
        assertEquals(DownloadState.DOWNLOADABLE, presenter.uiModel.value)
        assertFalse(isDownloaded("off-course-1") || standIn.requests.any { it.path == "/questions/question-mc" })
    }

    @Test
    fun `the path screen downloads the path, and its course then plays offline`() {
        // Holds the request count at the moment the network is cut, so later requests can be
        // isolated.
        var online = 0
        val course = ActivityScenario.launch<PathDescriptionActivity>(PathDescriptionActivity.createIntent(context, "off-path-1")).use {
            compose.waitForText("Download for offline use")
            compose.onNodeWithText("Download for offline use").performClick()
            compose.waitForText("Downloaded for offline use")
            assertTrue(isDownloaded("off-course-1"))
            // The device and the API are both out of reach.
            context.getSystemService(ConnectivityManager::class.java)!!.let { shadowOf(it).setNetworkCapabilities(it.activeNetwork, ShadowNetworkCapabilities.newInstance()) }
            // A closed ApiStandIn's url makes any request that still gets through fail instead of
            // reaching the working server.
            app.account.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, ApiStandIn().apply { close() }.url)
            online = standIn.requests.size
            compose.onNodeWithText("Site rules").performScrollTo().performClick()
            // awaitStarted yields the CourseActivity intent, which is launched for real below.
            app.account.awaitStarted(CourseActivity::class.java)
        }
        var player: Intent? = null
        // The poll keeps the first intent that targets CoursePlayerActivity and ignores other
        // started activities; the ?: player keeps a found intent once the queue is empty.
        ActivityScenario.launchActivityForResult<CourseActivity>(course).use { scenario ->
            compose.waitFor { scenario.onActivity { player = shadowOf(it).nextStartedActivityForResult?.intent?.takeIf { intent -> intent.component?.className == CoursePlayerActivity::class.java.name } ?: player }; player != null }
        }
        // The "Gloves" checkbox appearing shows that the question was loaded from the device.
        ActivityScenario.launch<CoursePlayerActivity>(player!!).use { it.waitFor { view -> view is CheckBox && view.text == "Gloves" } }
        // No request at all may reach the working server after the cut.
        assertEquals(emptyList<String>(), standIn.requests.drop(online).map { it.path })
    }

    private fun playOffline(courseId: String): ActivityScenario<CoursePlayerActivity> {
        // The course is played in the path context of off-session-1 without going through the path
        // screen.
        val params = CoursePlayerActivity.Params(null, AttemptContext.Path(Id(courseId), "off-session-1", null), null, true, null, null)
        return ActivityScenario.launch(Intent(context, CoursePlayerActivity::class.java).putExtra("key_params", params))
    }

    private fun offlineAttempt(): Attempt? = runBlocking {
        // Returns null when there is no offline attempt and also when there is more than one.
        getKoin().get<AttemptRepository>().getCachedAttempts(Id("user-1")).getOrThrow().singleOrNull { it.isOffline }
    }

    /**
     * A match counts only if it is shown. A group is still searched when it does not match, and an
     * empty group gives null.
     */
    private fun View.find(match: (View) -> Boolean): View? = when {
        match(this) && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(match) }
        else -> null
    }

    /**
     * Dialog fragments draw in their own windows, outside the activity's decor view, so their
     * decor views are searched as well.
     */
    private fun CoursePlayerActivity.find(match: (View) -> Boolean) =
        (listOf(window.decorView) + supportFragmentManager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView })
            .firstNotNullOfOrNull { it.find(match) }

    private fun ActivityScenario<CoursePlayerActivity>.waitFor(match: (View) -> Boolean): View {
        var view: View? = null
        // Polls, letting the app idle between tries, until a view matches, then returns it.
        idleUntil { onActivity { view = it.find(match) }; view != null }
        return view!!
    }

    /** Downloads off-path-1, then plays its first course offline: answers its question rightly and ends it. */
    private fun playDownloadedCourse() {
        downloadPath()
        val online = standIn.requests.size
        playOffline("off-course-1").use { player ->
            listOf("Gloves", "Goggles").forEach { choice -> player.waitFor { it is CheckBox && it.text == choice }.performClick() }
            // Either button id is accepted, whichever the question layout shows.
            player.waitFor { it.id == R.id.sendButton || it.id == R.id.submitButton }.performClick()
            // Waits until the stored attempt holds exactly one answer marked correct.
            idleUntil { offlineAttempt()?.answers?.singleOrNull()?.isCorrect == true }
            player.waitFor { it.id == R.id.nextButton && it.isEnabled }.performClick()
            // The attempt must be stored as finished before the player closes.
            idleUntil { offlineAttempt()?.isFinished == true }
        }
        // Other requests may happen during play, but none may go to the attempts endpoints.
        assertEquals(emptyList<String>(), standIn.requests.drop(online).map { it.path }.filter { it.startsWith("/attempts") })
    }

    private val jobScheduler get() = context.getSystemService(JobScheduler::class.java)!!

    /** Runs the pending job of [service] as the system would, with the parameters its scheduler gave it. */
    private fun <T : JobService> runJob(service: Class<T>) {
        // single fails the test unless exactly one pending job targets the service.
        val job: JobInfo = jobScheduler.allPendingJobs.single { it.service.className == service.name }
        // Cancelling removes the job from the pending list, so a later schedule leaves exactly one
        // again.
        jobScheduler.cancel(job.id)
        // The parameters carry the job's id and extras, with every other field left empty.
        val parameters = JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null)
        val instance = Robolectric.setupService(service)
        instance.onStartJob(parameters)
        // Waits until the service reports its job as finished, so its effects are complete.
        idleUntil { shadowOf(instance as JobService).isJobFinished }
    }

    @Test
    fun `a course of a downloaded path plays offline, its answers and time kept on the device`() {
        playDownloadedCourse()
        val attempt = offlineAttempt()!!
        // The attempt's result is the offline success result, not an online one.
        assertEquals(Attempt.Result.OFFLINE_ATTEMPT_MODULE_SUCCESS, attempt.result)
        assertTrue(attempt.offlineTimeLogs.isNotEmpty())
        // Finishing offline schedules the sync job that uploads the attempt later.
        assertTrue(jobScheduler.allPendingJobs.any { it.service.className == SyncOfflineAttemptsJobService::class.java.name })

        // The second course is downloaded but not playable offline, so the player shows a message
        // instead of content.
        playOffline("off-course-2").use { player ->
            player.waitFor { it is TextView && it.text == "This course can't be played offline." }
        }
    }

    @Test
    fun `the attempts played offline are uploaded once back online, a refused one retried a week later`() {
        playDownloadedCourse()
        // One run of the sync job uploads the attempt played offline.
        runJob(SyncOfflineAttemptsJobService::class.java)
        // The uploaded attempt is matched through offlineId, the id it has on the device.
        val uploaded = standIn.data.getValue("attempts").single { it.string("offlineId") == offlineAttempt()!!.id.raw }
        assertEquals("off-course-1", uploaded.string("course"))
        assertEquals("OFFLINE_ATTEMPT_MODULE_SUCCESS", uploaded.string("result"))
        assertEquals(1, uploaded.getValue("answers").jsonArray.size)
        // After the upload the local copy is marked as uploaded.
        assertTrue(offlineAttempt()!!.isUploaded)

        // The course is gone from the platform: the attempt waits a week, its attachments uploaded before kept, then the
        // job has nothing to send.
        val answers = listOf(
            Answer(Id("q-open"), Answer.Content.Open(listOf(Attachment("media-8", "/gone.png", true))), true, null, true),
            Answer(Id("q-pitch"), Answer.Content.VideoPitch(Attachment("media-9", "/gone.mp4", true)), true, null, true),
        )
        // A second attempt on a missing course, with attachments already uploaded, is stored under
        // its own id so the first upload is not disturbed.
        runBlocking {
            getKoin().get<AttemptRepository>().storeAttempt(
                offlineAttempt()!!.copy(id = Id("offline_2"), isUploaded = false, context = AttemptContext.Free(Id("gone")), answers = answers),
            )
        }
        // The earlier run cancelled its job, so the job is scheduled again before the next run.
        getKoin().get<SyncOfflineAttemptsJobServiceScheduler>().schedule()
        runJob(SyncOfflineAttemptsJobService::class.java)
        val refused = runBlocking { getKoin().get<AttemptRepository>().getCachedAttempt(Id("offline_2")).getOrThrow() }
        assertFalse(refused.isUploaded)
        // The refused attempt is postponed beyond six days from now, that is, about a week.
        assertTrue(refused.nextUploadDate!! > Timestamp.now() + 6.days)
        // The attachments are kept unchanged for the later retry.
        assertEquals(answers.map { it.content }, refused.answers.map { it.content })
        val requests = standIn.requests.size
        getKoin().get<SyncOfflineAttemptsJobServiceScheduler>().schedule()
        runJob(SyncOfflineAttemptsJobService::class.java)
        // With its upload date a week ahead, the retry sends nothing to the offline attempts
        // endpoint.
        assertTrue(standIn.requests.drop(requests).none { it.path == "/attempts/offline" })
    }

    @Test
    fun `shared mode downloads the courses it offers at start, and cleans them once off`() {
        // Reading app forces the lazy test app to be created before Koin is used.
        app
        val sessionListener = OfflineServiceManager(getKoin().get(), getKoin().get(), getKoin().get(), getKoin().get())
        getKoin().get<SetSharedModeEnabledInteractor>().setEnabled(SetSharedModeEnabledInteractor.Request(true))
        // With shared mode on, onAppStarted schedules the content sync job that runJob then
        // executes.
        runBlocking { sessionListener.onAppStarted() }
        runJob(SyncSharedModeContentJobService::class.java)
        assertTrue(isDownloaded("off-course-2"))
        // The Rustici course's package, its import complete, reached the device with the learner's copy, which a new version will replace.
        assertTrue(isDownloaded("rus-course-1") && File(getKoin().get<FilePathProvider>().getCourseZipFilePath("rus-course-1")).exists())
        // Only one offline Rustici course is kept for this course, and it has version 2.
        assertEquals(2, runBlocking { getKoin().get<OfflineRusticiRepository>().getCourses(Id("rus-course-1")).getOrThrow() }.single().version)
        // The course ids come from the shared mode ids endpoint.
        assertTrue(standIn.requests.any { it.path == "/sharedmode/ids" })

        getKoin().get<SetSharedModeEnabledInteractor>().setEnabled(SetSharedModeEnabledInteractor.Request(false))
        // With shared mode off, onAppStarted schedules the cleaning job instead.
        runBlocking { sessionListener.onAppStarted() }
        runJob(CleanStorageJobService::class.java)
        val stored = runBlocking { getKoin().get<OfflineContentRepository>().getAll().getOrThrow() }
        // After the clean-up, no offline content of off-course-2 remains in storage.
        assertNull(stored.find { it.courseId == "off-course-2" })
    }
}
