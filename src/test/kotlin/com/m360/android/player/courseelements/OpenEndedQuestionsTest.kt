package com.m360.android.player.courseelements

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.m360.android.player.R
import com.m360.android.player.courseelements.ui.open.question.view.OpenQuestionFragment
import com.m360.android.player.courseelements.ui.videopitch.question.view.VideoPitchQuestionFragment
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Open-ended questions in an attempt whose options don't let open questions be answered on mobile. */
@RunWith(RobolectricTestRunner::class)
class OpenEndedQuestionsTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    private fun ActivityScenario<ElementHostActivity>.await(condition: (ElementHostActivity) -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        var met = false
        while (!met && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            onActivity { met = condition(it) }
            Thread.sleep(10)
        }
        assertTrue(met)
    }

    private fun ElementHostActivity.visible(id: Int) = findViewById<View>(id)?.isShown == true

    @Test
    fun `an open question is shown unavailable, and its button moves on`() {
        val app = ElementsTestApp(standIn)
        app.open("question-open", CourseElement.Type.QUESTION, app.playerMode(), OpenQuestionFragment::newInstance).use { scenario ->
            scenario.await { it.visible(R.id.questionUnavailableText) }
            scenario.onActivity {
                assertEquals("Describe your last safety check.", it.findViewById<TextView>(R.id.questionView)!!.text)
                assertEquals("Next", it.findViewById<TextView>(R.id.sendButton)!!.text)
                it.findViewById<View>(R.id.sendButton)!!.performClick()
            }
            scenario.await { "next question-open" in it.calls }
        }
    }

    @Test
    fun `a video pitch is shown unavailable, and its button moves on`() {
        val app = ElementsTestApp(standIn)
        app.open("question-pitch", CourseElement.Type.QUESTION, app.playerMode(), VideoPitchQuestionFragment::newInstance).use { scenario ->
            scenario.await { it.visible(R.id.questionUnavailable) && it.visible(R.id.sendButton) }
            scenario.onActivity {
                assertEquals("Pitch the safety rules in a video.", it.findViewById<TextView>(R.id.questionViewUnavailable)!!.text)
                it.findViewById<View>(R.id.sendButton)!!.performClick()
            }
            scenario.await { "next question-pitch" in it.calls }
        }
    }
}
