package com.m360.android.player.questions

import com.m360.mobile.account.AccountTestApp
import android.content.ComponentName
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.m360.android.player.correction.ui.view.CorrectionFragment
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.core.interactor.StartCoursePlayerInteractor
import com.m360.mobile.util.Id
import com.m360.stub.ApiStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app signed in as user-1, on the stand-in's course-3 of questions. */
class QuestionsTestApp(val standIn: ApiStandIn) {
    /**
     * storeSession runs during construction, so the session exists before startAttempt or show can
     * be called.
     */
    val account = AccountTestApp(standIn.url).apply { storeSession() }

    init {
        val context = account.context
        // Registers the host with the shadow package manager so that Robolectric can build it in
        // show.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, QuestionHostActivity::class.java))
    }

    /** Starts an attempt of course-3 as the player does and gives a mode to play its questions in. */
    fun startAttempt(): CourseElementContract.Mode {
        // runBlocking waits for the suspending execute to finish, and parametersOf(false) is
        // handed to the interactor's Koin definition.
        val response = runBlocking {
            GlobalContext.get().get<StartCoursePlayerInteractor> { parametersOf(false) }
                .execute(StartCoursePlayerInteractor.Request(null, AttemptContext.Free(Id("course-3"))))
        }
        // The cast throws if the start did not succeed, which fails the test at this point.
        val attempt = (response as StartCoursePlayerInteractor.Response.Success).playerAttempt
        // Checks that the repository holds this same attempt, because onQuestionAnswered looks
        // elements up there rather than in this response.
        check(GlobalContext.get().get<CoursePlayerRepository>().attempt == attempt)
        return CourseElementContract.Mode.Player(Id(attempt.id), isActive = true, isSocialActionsEnabled = false)
    }

    /** Shows [fragment] in a host that, as the player, turns an answered question into its correction. */
    fun show(fragment: Fragment): QuestionHostActivity =
        Robolectric.buildActivity(QuestionHostActivity::class.java).setup().get().apply { show(fragment) }
}

class QuestionHostActivity : AppCompatActivity(), CourseElementContract.Navigator {
    /**
     * Keeps course element ids in the order they were answered, duplicates included, so tests can
     * assert on them.
     */
    val answered = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
        // setTheme runs before super.onCreate so AppCompat views get an AppCompat theme, and the
        // root gets id CONTAINER so show can replace its content.
        setContentView(FrameLayout(this).apply { id = CONTAINER })
    }

    /**
     * commitNow applies the transaction synchronously, so the fragment's view exists when show
     * returns. replace drops the previous fragment, such as the question that was just answered.
     */
    fun show(fragment: Fragment) = supportFragmentManager.beginTransaction().replace(CONTAINER, fragment).commitNow()

    override fun onQuestionAnswered(courseElementId: String) {
        answered += courseElementId
        // attempt!! throws if no attempt is stored, so startAttempt must already have run.
        show(CorrectionFragment.newInstance(Id("course-3"), GlobalContext.get().get<CoursePlayerRepository>().attempt!!.getElement(courseElementId), false, true, false))
    }

    /**
     * The other navigation callbacks do nothing, so answers are the only navigation the host
     * records.
     */
    override fun onMediaIsNotDownloaded(isPdf: Boolean) = Unit
    override fun onShareMedia(path: String, isPdf: Boolean) = Unit
    override fun onNext(courseElementId: String) = Unit
    override fun onClose(nextStep: AttemptNextStep) = Unit
    override fun onRetry() = Unit
    override fun onReview() = Unit

    private companion object {
        /**
         * The id only has to be unique within this one-view content.
         */
        const val CONTAINER = 1
    }
}

/**
 * Checks the condition before idling, so a condition that already holds returns at once. Otherwise
 * it idles the main looper and sleeps 10 ms per round, so background threads can post results. The
 * assertion fails once 60 s of wall time have passed.
 */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 60_000
    while (!condition()) {
        assertTrue(System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
