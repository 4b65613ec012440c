package com.m360.android.player.questions

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.m360.android.player.R
import com.m360.android.player.courseelements.ElementsTestApp
import com.m360.android.player.courseplayer.ui.view.CoursePlayerActivity
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.util.Id
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Courses played in the player: a question's page is the element factory's, and answered becomes its correction. */
@RunWith(RobolectricTestRunner::class)
class QuestionInPlayerTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    /** Plays [courseId] from its start, as the course screen's start button does; its first question, once [ready], is [answered] and shows its correction. */
    private fun play(courseId: String, ready: (CoursePlayerActivity) -> Boolean, answered: (CoursePlayerActivity) -> Unit): JsonObject {
        val app = ElementsTestApp(standIn)
        // The null first argument leaves the attempt to the player, which starts from the course's
        // beginning.
        val params = CoursePlayerActivity.Params(null, AttemptContext.Free(Id(courseId)), null, false, null, null)
        // use closes the scenario, and so the activity, once the block ends.
        ActivityScenario.launch<CoursePlayerActivity>(CoursePlayerActivity.newIntent(app.account.context, params)).use { player ->
            fun <T> read(block: (CoursePlayerActivity) -> T): T { var value: T? = null; player.onActivity { value = block(it) }; return value!! }
            // read runs its block on the activity through onActivity and hands the value back;
            // idleUntil keeps asking until ready returns true.
            idleUntil { read(ready) }
            player.onActivity(answered)
            // A missing result view reads as an empty string, so the wait goes on instead of
            // failing.
            idleUntil { read { it.findViewById<TextView>(R.id.resultView)?.text?.toString().orEmpty() } == "Right answer" }
        }
        // single throws unless the last attempt holds exactly one answer.
        return standIn.data.getValue("attempts").last()["answers"]!!.jsonArray.single().jsonObject
    }

    @Test
    fun `a question step of the player is answered and shows its correction`() {
        val course = standIn.record("courses", "course-3")!!
        // Keeps only the gaps question, so the player's first question is that one.
        val elements = course["elements"]!!.jsonArray.filter { it.jsonObject.string("_id") == "question-gaps" }
        // The later pairs replace course-3's id and elements, so course-q is a copy with one
        // element.
        standIn.data.getValue("courses") += JsonObject(course + ("id" to JsonPrimitive("course-q")) + ("elements" to JsonArray(elements)))
        val answer = play("course-q", { it.findViewById<LinearLayout>(R.id.gapsView)?.isShown == true }) {
            val gaps = it.findViewById<LinearLayout>(R.id.gapsView)!!
            // The gaps are EditTexts tagged 0 and 1 in order; "helmet" goes in the first and
            // "gloves" in the second.
            listOf("helmet", "gloves").forEachIndexed { index, text -> gaps.findViewWithTag<EditText>(index)!!.setText(text) }
            it.findViewById<View>(R.id.sendButton)!!.performClick()
        }
        // Comparing a pair checks the element id and the correctness in one assertion.
        assertEquals("question-gaps" to "true", answer.string("courseElementId") to answer["isCorrect"]!!.jsonPrimitive.content)
    }

    @Test
    fun `a single choice question keeps the last choice picked and shows its correction`() {
        // Searches the whole window by text and keeps the first CheckBox, or null if none is shown
        // yet.
        fun CoursePlayerActivity.choice(text: String) =
            ArrayList<View>().also { window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.filterIsInstance<CheckBox>().firstOrNull()
        val answer = play("course-5", { it.choice("Stop")?.isShown == true }) {
            it.choice("Go")!!.performClick()
            // Picking Go and then Stop on a single choice question must leave only Stop selected.
            it.choice("Stop")!!.performClick()
            it.findViewById<View>(R.id.sendButton)!!.performClick()
        }
        // Exactly one entry, "1", is sent in texts for the choice kept, and the answer is correct.
        assertEquals(listOf("question-single", "[\"1\"]", "true"), listOf(answer.string("courseElementId"), answer["texts"].toString(), answer["isCorrect"].toString()))
    }
}
