package com.m360.android.player.questions

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.m360.android.player.R
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.courseelements.ui.fillthegaps.question.view.FillTheGapsQuestionFragment
import com.m360.android.player.courseelements.ui.multiplechoices.question.view.MultipleChoicesQuestionFragment
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.util.Id
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each question of course-3 answered right on one attempt and wrong on another, through the
 * fragment the element factory builds from its arguments, hosted as the player hosts it: the
 * answer reaches the stand-in, which judges it, and the page becomes its correction.
 */
@RunWith(RobolectricTestRunner::class)
class QuestionsTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()
    private val app by lazy { QuestionsTestApp(standIn) }

    @After
    fun closeStandIn() = standIn.close()

    @Test
    fun `choices are picked then sent`() {
        assertEquals("Right answer", answer("question-mc", MultipleChoicesQuestionFragment::newInstance) { pick(it, "Gloves", "Goggles") })
        assertEquals("Wrong answer", answer("question-mc", MultipleChoicesQuestionFragment::newInstance) { pick(it, "Sandals") })
        assertEquals(listOf("[\"0\",\"2\"]", "[\"1\"]"), sentAnswers("question-mc").map { it["texts"].toString() })
    }

    @Test
    fun `gaps are typed then sent, case and spaces aside`() {
        assertEquals("Right answer", answer("question-gaps", FillTheGapsQuestionFragment::newInstance) { fill(it, "helmet", "Gloves ") })
        assertEquals("Wrong answer", answer("question-gaps", FillTheGapsQuestionFragment::newInstance) { fill(it, "hat", "gloves") })
    }

    /** Plays the question on a new attempt and gives the result its correction shows. */
    private fun answer(questionId: String, newInstance: (CourseElementFragmentArgs) -> Fragment, act: (View) -> Unit): String {
        val args = CourseElementFragmentArgs(Id(questionId), CourseElement.Type.QUESTION, Id("course-3"), app.startAttempt(), false)
        val host = app.show(newInstance(args))
        act(host.findViewById(android.R.id.content)!!)
        idleUntil { host.findViewById<TextView>(R.id.resultView)?.text?.isNotEmpty() == true }
        assertEquals(listOf(questionId), host.answered)
        return host.findViewById<TextView>(R.id.resultView)!!.text.toString()
    }

    private fun sentAnswers(questionId: String) = standIn.data.getValue("attempts")
        .flatMap { it["answers"]?.jsonArray.orEmpty() }.map { it.jsonObject }.filter { it.string("courseElementId") == questionId }

    private fun pick(root: View, vararg choices: String) {
        idleUntil { root.checkBoxes().isNotEmpty() }
        choices.forEach { choice -> root.checkBoxes().first { it.text == choice }.performClick() }
        idleUntil { root.findViewById<View>(R.id.sendButton)?.isShown == true || root.findViewById<View>(R.id.submitButton)?.isShown == true }
        (root.findViewById<View>(R.id.sendButton) ?: root.findViewById(R.id.submitButton))!!.performClick()
    }

    private fun View.checkBoxes(): List<CheckBox> = when (this) {
        is CheckBox -> listOf(this)
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).checkBoxes() }
        else -> emptyList()
    }

    private fun fill(root: View, vararg texts: String) {
        idleUntil { root.findViewById<LinearLayout>(R.id.gapsView)?.isShown == true }
        val gaps = root.findViewById<LinearLayout>(R.id.gapsView)!!
        texts.forEachIndexed { index, text -> gaps.findViewWithTag<EditText>(index)!!.setText(text) }
        root.findViewById<View>(R.id.sendButton)!!.performClick()
    }
}
