/*
 * Provides the shared setup for the element screen tests. It signs in a user against the
 * ApiStandIn and builds a player mode whose attempt has already been fetched on the device. It
 * also supplies a host activity that records every navigator call its fragment makes. open
 * registers ElementHostActivity with Robolectric's package manager, launches it, and adds the
 * fragment built from CourseElementFragmentArgs into the activity's content view. Tests then act
 * on the fragment and poll calls to see what it asked of its host.
 */
package com.m360.android.player.courseelements

import com.m360.mobile.account.AccountTestApp
import android.content.ComponentName
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ActivityScenario
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrThrow
import com.m360.stub.ApiStandIn
import kotlinx.coroutines.runBlocking
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Shadows.shadowOf
import kotlin.time.Duration

/** The app signed in as user-1; element screens open in [ElementHostActivity] as the player hosts them. */
class ElementsTestApp(val standIn: ApiStandIn) {
    val account = AccountTestApp(standIn.url).apply { storeSession() }

    /** Stores the stand-in's attempt on the device, as the player does when it starts it. */
    fun playerMode(attemptId: String = "attempt-1"): CourseElementContract.Mode {
        // runBlocking ends the fetch before the mode is returned, so the attempt is on the device
        // when a fragment opens with this mode; getOrThrow turns a failed fetch into an exception.
        runBlocking { getKoin().get<AttemptRepository>().getAttempt(Id(attemptId), Duration.ZERO).getOrThrow() }
        return CourseElementContract.Mode.Player(Id(attemptId), isActive = true, isSocialActionsEnabled = false)
    }

    fun open(
        elementId: String,
        type: CourseElement.Type,
        mode: CourseElementContract.Mode = CourseElementContract.Mode.Viewer,
        newInstance: (CourseElementFragmentArgs) -> androidx.fragment.app.Fragment,
    ): ActivityScenario<ElementHostActivity> {
        val context = account.context
        // addActivityIfNotPresent makes the shadow package manager know ElementHostActivity, so
        // the launch below can resolve it.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ElementHostActivity::class.java))
        return ActivityScenario.launch(ElementHostActivity::class.java).onActivity {
            val args = CourseElementFragmentArgs(Id(elementId), type, Id("course-1"), mode, isOffline = false)
            // commitNow adds the fragment synchronously, so it exists as soon as open returns the
            // scenario.
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, newInstance(args)).commitNow()
        }
    }
}

/** Hosts one element screen as the player does, recording what the screen asks of it. */
class ElementHostActivity : AppCompatActivity(), CourseElementContract.Navigator {
    /**
     * Each navigator call appends one line here, in call order, and tests match these lines by
     * exact text or by prefix.
     */
    val calls = mutableListOf<String>()

    override fun onQuestionAnswered(courseElementId: String) { calls += "answered $courseElementId" }
    override fun onMediaIsNotDownloaded(isPdf: Boolean) { calls += "not downloaded pdf=$isPdf" }
    /**
     * Keeps only the shared file's name, so the record doesn't depend on the directory the file
     * was written to.
     */
    override fun onShareMedia(path: String, isPdf: Boolean) { calls += "share pdf=$isPdf ${path.substringAfterLast('/')}" }
    override fun onNext(courseElementId: String) { calls += "next $courseElementId" }
    override fun onClose(nextStep: AttemptNextStep) { calls += "close" }
    override fun onRetry() { calls += "retry" }
    override fun onReview() { calls += "review" }
}
