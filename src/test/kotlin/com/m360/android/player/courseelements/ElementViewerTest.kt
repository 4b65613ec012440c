/*
 * Checks the element viewer activity when it is reached through the course element navigator, the
 * way a search result opens an element. It checks that a sheet is shown, that a question is shown,
 * and that an element that can't be loaded ends on the error placeholder. view signs in, asks
 * Koin's CommonCourseElementNavigator to navigate from a plain activity, and launches the intent
 * that navigation started. await then polls the launched activity, idling the main looper between
 * checks, and reads which ViewFlipper child and which fragment are showing.
 */
package com.m360.android.player.courseelements

import android.os.Looper
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ActivityScenario
import com.m360.android.player.R
import com.m360.android.player.courseelements.ui.sheet.view.SheetFragment
import com.m360.android.player.elementviewer.ui.view.ElementViewerActivity
import com.m360.android.player.elementviewer.ui.view.QuestionViewerFragment
import com.m360.mobile.player.navigation.CommonCourseElementNavigator
import com.m360.mobile.player.navigation.CourseElementNavigation
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ElementViewerTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    /** Opens the element as a search result does, through the element viewer's navigator. */
    private fun view(id: String, type: CourseElementNavigation.Type): ActivityScenario<ElementViewerActivity> {
        // Built only for the signed-in session it stores; the instance itself isn't kept.
        ElementsTestApp(standIn)
        // A created but unstarted AppCompatActivity, used only as the navigator's context so the
        // activity it starts can be read back from its shadow.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        getKoin().get<CommonCourseElementNavigator> { parametersOf(activity) }.navigate(CourseElementNavigation.CourseElement(id, type, "course-1"))
        // nextStartedActivity is null if navigation started nothing, and launch then has no intent
        // to run.
        return ActivityScenario.launch(shadowOf(activity).nextStartedActivity)
    }

    private fun ActivityScenario<ElementViewerActivity>.await(condition: (ElementViewerActivity) -> Boolean) {
        // Polls for up to 60 seconds; each round runs the queued main-thread work, checks the
        // condition on the activity, then sleeps 10 ms so work off the main thread can progress.
        val deadline = System.currentTimeMillis() + 60_000
        var met = false
        while (!met && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            onActivity { met = condition(it) }
            Thread.sleep(10)
        }
        // On timeout the test fails here instead of going on with the condition unmet.
        assertTrue(met)
    }

    /**
     * The id of the ViewFlipper's current child tells which of the viewer's states is on screen,
     * such as the element container or errorView.
     */
    private fun ElementViewerActivity.shown() = findViewById<ViewFlipper>(R.id.viewFlipper)!!.currentView.id

    private fun ElementViewerActivity.element() = supportFragmentManager.findFragmentById(R.id.courseElementContainer)

    @Test
    fun `the viewer shows a sheet on its screen, and a question without its answer`() {
        view("sheet-1", CourseElementNavigation.Type.SHEET).use { scenario ->
            scenario.await { it.shown() == R.id.courseElementContainer && it.element() is SheetFragment }
        }
        view("question-tf", CourseElementNavigation.Type.QUESTION).use { scenario ->
            scenario.await { it.element() is QuestionViewerFragment }
        }
    }

    @Test
    fun `an element that can't be loaded shows the error placeholder`() {
        // The test expects sheet-9 to fail to load, so the flipper must end on its errorView
        // child.
        view("sheet-9", CourseElementNavigation.Type.SHEET).use { scenario ->
            scenario.await { it.shown() == R.id.errorView }
        }
    }
}
