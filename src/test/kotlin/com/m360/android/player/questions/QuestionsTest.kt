package com.m360.android.player.questions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.player.R
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.courseelements.ui.fillthegaps.question.view.FillTheGapsQuestionFragment
import com.m360.android.player.courseelements.ui.multiplechoices.question.view.MultipleChoicesQuestionFragment
import com.m360.android.player.courseelements.ui.order.question.view.OrderQuestionFragment
import com.m360.android.player.courseelements.ui.truefalse.question.view.TrueFalseQuestionFragment
import com.m360.mobile.course.core.boundary.CorrectionRepository
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.util.Id
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.time.Duration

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
    /**
     * Built once per test, on first use.
     */
    private val app by lazy { QuestionsTestApp(standIn) }

    @After
    fun closeStandIn() = standIn.close()

    @Test
    fun `choices are picked then sent`() {
        // The right answer is Gloves and Goggles; the wrong one is Sandals, each on its own new
        // attempt.
        assertEquals("Right answer", answer("question-mc", MultipleChoicesQuestionFragment::newInstance) { pick(it, "Gloves", "Goggles") })
        assertEquals("Wrong answer", answer("question-mc", MultipleChoicesQuestionFragment::newInstance) { pick(it, "Sandals") })
        // texts holds the picked choices' positions: "0" and "2" for Gloves and Goggles, then "1"
        // for Sandals, in the order of the attempts.
        assertEquals(listOf("[\"0\",\"2\"]", "[\"1\"]"), sentAnswers("question-mc").map { it["texts"].toString() })
    }

    @Test
    fun `gaps are typed then sent, case and spaces aside`() {
        // "Gloves " with a capital and a trailing space still counts as right.
        assertEquals("Right answer", answer("question-gaps", FillTheGapsQuestionFragment::newInstance) { fill(it, "helmet", "Gloves ") })
        assertEquals("Wrong answer", answer("question-gaps", FillTheGapsQuestionFragment::newInstance) { fill(it, "hat", "gloves") })
    }

    @Test
    fun `offline, the answer is judged on the device by the stored correction and sent nowhere`() {
        // Fetching the correction online first stores it for the offline answers that follow.
        // app.let builds the lazy app before the Koin context is read.
        runBlocking { app.let { GlobalContext.get() }.get<CorrectionRepository>().getCorrection(Id("question-gaps"), false, Duration.ZERO) }
        // Only requests made during the offline answers remain to be checked.
        standIn.requests.clear()
        assertEquals("Right answer", answer("question-gaps", FillTheGapsQuestionFragment::newInstance, isOffline = true) { fill(it, "helmet", "gloves") })
        assertEquals("Wrong answer", answer("question-gaps", FillTheGapsQuestionFragment::newInstance, isOffline = true) { fill(it, "hat", "gloves") })
        // No request path may end in /answers or /correction.
        assertEquals(emptyList<String>(), standIn.requests.map { it.path }.filter { it.endsWith("/answers") || it.endsWith("/correction") })
    }

    @Test
    fun `true or false is answered by the card swiped to its side with a finger`() {
        // A positive distance drags right, which means true, and a negative one drags left, which
        // means false, so the sent isTrue values come in the order true, false.
        assertEquals("Right answer", answer("question-tf", TrueFalseQuestionFragment::newInstance) { swipe(it, 0.6f) })
        assertEquals("Wrong answer", answer("question-tf", TrueFalseQuestionFragment::newInstance) { swipe(it, -0.6f) })
        assertEquals(listOf("true", "false"), sentAnswers("question-tf").map { it["isTrue"].toString() })
    }

    @Test
    fun `items are ordered by dragging`() {
        assertEquals("Right answer", answer("question-order", OrderQuestionFragment::newInstance) { order(it, listOf("Stop", "Look", "Go")) })
        assertEquals("Wrong answer", answer("question-order", OrderQuestionFragment::newInstance) { order(it, listOf("Go", "Look", "Stop")) })
        assertEquals(listOf("[\"0\",\"1\",\"2\"]", "[\"2\",\"1\",\"0\"]"), sentAnswers("question-order").map { it["texts"].toString() })
    }

    /** Plays the question on a new attempt and gives the result its correction shows. */
    private fun answer(questionId: String, newInstance: (CourseElementFragmentArgs) -> Fragment, isOffline: Boolean = false, act: (View) -> Unit): String {
        // startAttempt is called on each answer, so every call leaves its answer on a separate
        // attempt.
        val args = CourseElementFragmentArgs(Id(questionId), CourseElement.Type.QUESTION, Id("course-3"), app.startAttempt(), isOffline)
        val host = app.show(newInstance(args))
        // Actions get the content root, so they can find any view of the hosted fragment.
        act(host.findViewById(android.R.id.content)!!)
        idleUntil { host.findViewById<TextView>(R.id.resultView)?.text?.isNotEmpty() == true }
        // The host must have recorded exactly this one question as answered.
        assertEquals(listOf(questionId), host.answered)
        return host.findViewById<TextView>(R.id.resultView)!!.text.toString()
    }

    /**
     * Attempts with no answers add nothing; the results follow the order of the attempt records.
     */
    private fun sentAnswers(questionId: String) = standIn.data.getValue("attempts")
        .flatMap { it["answers"]?.jsonArray.orEmpty() }.map { it.jsonObject }.filter { it.string("courseElementId") == questionId }

    private fun pick(root: View, vararg choices: String) {
        idleUntil { root.checkBoxes().isNotEmpty() }
        // first throws if no checkbox carries that text, which fails the test at once.
        choices.forEach { choice -> root.checkBoxes().first { it.text == choice }.performClick() }
        // Whichever of the send or submit buttons is shown gets the click.
        idleUntil { root.findViewById<View>(R.id.sendButton)?.isShown == true || root.findViewById<View>(R.id.submitButton)?.isShown == true }
        (root.findViewById<View>(R.id.sendButton) ?: root.findViewById(R.id.submitButton))!!.performClick()
    }

    /**
     * Walks the view tree depth first, so checkboxes come in layout order.
     */
    private fun View.checkBoxes(): List<CheckBox> = when (this) {
        is CheckBox -> listOf(this)
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).checkBoxes() }
        else -> emptyList()
    }

    private fun fill(root: View, vararg texts: String) {
        // Each gap is an EditText tagged with its index from 0; the texts go in that order.
        idleUntil { root.findViewById<LinearLayout>(R.id.gapsView)?.isShown == true }
        val gaps = root.findViewById<LinearLayout>(R.id.gapsView)!!
        texts.forEachIndexed { index, text -> gaps.findViewWithTag<EditText>(index)!!.setText(text) }
        root.findViewById<View>(R.id.sendButton)!!.performClick()
    }

    /** Drags the card across its middle by [distance] of its width (right is true) over a few frames and lets go; the card settles as it is drawn, until the page becomes its correction. */
    private fun swipe(root: View, distance: Float) {
        // Waits for the card's text and for a laid-out width, because a width of 0 would make the
        // drag travel nowhere.
        idleUntil { root.findViewById<TextView>(R.id.text)?.text?.isNotEmpty() == true && (root.findViewById<View>(R.id.motionLayout)?.width ?: 0) > 0 }
        val motion = root.findViewById<MotionLayout>(R.id.motionLayout)!!
        val card = root.findViewById<View>(R.id.card)!!
        // The finger starts at the card's centre, with every event time measured from one start.
        val (x, y, start) = Triple(card.left + card.width / 2f, card.top + card.height / 2f, SystemClock.uptimeMillis())
        // At step s the finger is at x + width × distance × (s/10 − 0.5). With a width of 1000 and
        // a distance of 0.6 it goes from x − 300 to x + 300, crossing the middle, with one 16 ms
        // step per event.
        fun touch(action: Int, step: Int) = motion.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16L, action, x + motion.width * distance * (step / 10f - 0.5f), y, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        (1..10).forEach { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 10)
        // Drawing into an offscreen bitmap makes the MotionLayout run its transition frames.
        val canvas = Canvas(Bitmap.createBitmap(motion.width, motion.height, Bitmap.Config.ARGB_8888))
        // Each pass moves the looper on one frame and draws, until the card's layout leaves the
        // window as the correction replaces the page.
        idleUntil { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); motion.draw(canvas); !motion.isAttachedToWindow }
    }

    /** Drags items down one place at a time, as a finger does, until they stand in [target]'s order (from the last place up). */
    private fun order(root: View, target: List<String>) {
        val list = root.findViewById<RecyclerView>(R.id.choicesView)!!
        // Waits until every item is laid out as a child, so texts covers the whole list.
        idleUntil { list.childCount == target.size }
        // Each item is dragged down one place at a time until it reaches its place, starting from
        // the last place. For example, from Go, Look, Stop toward Stop, Look, Go, Go moves down
        // twice to give Look, Stop, Go, then Look moves down once to give Stop, Look, Go. The
        // repeat bounds the drags at twice the item count.
        target.withIndex().reversed().forEach { (place, text) ->
            repeat(2 * target.size) { if (list.texts().indexOf(text) < place) dragDown(list, list.texts().indexOf(text)) }
        }
        // Checks that the drags gave the target order before sending.
        assertEquals(target, list.texts())
        root.findViewById<View>(R.id.sendButton)!!.performClick()
    }

    /**
     * Sorted by top, the children follow their order on screen rather than their order as
     * children.
     */
    private fun RecyclerView.shown() = children.sortedBy { it.top }.toList()

    private fun RecyclerView.texts() = shown().map { it.findViewById<TextView>(R.id.description)!!.text.toString() }

    /** Presses the item at [index], moves it just below the one after it and lets go. */
    private fun dragDown(list: RecyclerView, index: Int) {
        // Waits until the previous drag's animations and layout are done, so the positions read
        // next are final.
        idleUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); !list.isAnimating && !list.isLayoutRequested }
        // index + 1 must exist; the calls from order only drag an item that is above its place, so
        // it always has an item below it.
        val (from, to) = list.shown().let { it[index] to it[index + 1] }
        val (x, y, start) = Triple(from.left + from.width / 2f, from.top + from.height / 2f, SystemClock.uptimeMillis())
        // Moves the item's bottom 2 px past the next item's bottom; with 100 px items that touch,
        // the distance is 102.
        val distance = to.bottom - from.bottom + 2f
        // The finger moves straight down, one tenth of the distance per step.
        fun touch(action: Int, step: Int) = list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16L, action, x, y + distance * step / 10, 0))
        // One gesture without frames in between: a frame would run the helper's edge scroll, which repeats until the finger lifts.
        touch(MotionEvent.ACTION_DOWN, 0)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 10)
        // The item settles back (the helper's own animation, which it drops once drawn: else it catches the next touch), then the list moves its items.
        val canvas = Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888))
        // Each pass advances one second and draws, so the settle animation runs and is dropped
        // before the next drag.
        idleUntil { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); list.draw(canvas); !list.isAnimating && !list.isLayoutRequested }
    }
}
