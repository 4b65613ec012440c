package com.m360.android.player.questions

import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.player.R
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.courseelements.ui.fillthegaps.question.view.FillTheGapsQuestionFragment
import com.m360.android.player.courseelements.ui.multiplechoices.question.view.MultipleChoicesQuestionFragment
import com.m360.android.player.courseelements.ui.order.question.view.OrderQuestionFragment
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
    fun `items are ordered by dragging`() {
        assertEquals("Right answer", answer("question-order", OrderQuestionFragment::newInstance) { order(it, listOf("Stop", "Look", "Go")) })
        assertEquals("Wrong answer", answer("question-order", OrderQuestionFragment::newInstance) { order(it, listOf("Go", "Look", "Stop")) })
        assertEquals(listOf("[\"0\",\"1\",\"2\"]", "[\"2\",\"1\",\"0\"]"), sentAnswers("question-order").map { it["texts"].toString() })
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

    /** Drags items one by one into [target]'s order: each drag presses the item and moves it over the one at its place. */
    private fun order(root: View, target: List<String>) {
        val list = root.findViewById<RecyclerView>(R.id.choicesView)!!
        idleUntil { list.childCount == target.size }
        target.forEachIndexed { place, text ->
            idleUntil { list.descriptions().indexOf(text) >= 0 }
            repeat(target.size) {
                if (list.descriptions().indexOf(text) == place) return@repeat
                val index = list.descriptions().indexOf(text)
                val from = list.getChildAt(index)
                val to = list.getChildAt(if (index > place) index - 1 else index + 1)
                drag(list, from, to)
            }
        }
        root.findViewById<View>(R.id.sendButton)!!.performClick()
    }

    private fun RecyclerView.descriptions() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.description)!!.text.toString() }

    private fun drag(list: RecyclerView, from: View, to: View) {
        val x = from.left + from.width / 2f
        fun event(action: Int, y: Float) = MotionEvent.obtain(0, 0, action, x, y, 0)
        from.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from.height / 2f))
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from.top + from.height / 2f))
        val steps = 10
        repeat(steps) { list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, from.top + from.height / 2f - (it + 1) * (from.top - to.top + if (to.top < from.top) 1f else -1f) / steps)) }
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, to.top.toFloat()))
        idleUntil { !list.isAnimating }
    }

    private fun fill(root: View, vararg texts: String) {
        idleUntil { root.findViewById<LinearLayout>(R.id.gapsView)?.isShown == true }
        val gaps = root.findViewById<LinearLayout>(R.id.gapsView)!!
        texts.forEachIndexed { index, text -> gaps.findViewWithTag<EditText>(index)!!.setText(text) }
        root.findViewById<View>(R.id.sendButton)!!.performClick()
    }
}
