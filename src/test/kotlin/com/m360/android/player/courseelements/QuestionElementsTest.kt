package com.m360.android.player.courseelements

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.player.courseelements.ui.area.question.view.AreaQuestionFragment
import com.m360.android.player.courseelements.ui.linker.question.view.SelectLinkerQuestionFragment
import com.m360.android.player.courseelements.ui.screencast.question.view.ScreencastQuestionFragment
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuestionElementsTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Lazy, so the app and its session are built inside the test after the rules have run, then
     * shared by both runs of a helper.
     */
    private val app by lazy { ElementsTestApp(standIn) }

    /** Whether the stand-in judged the question's answer right, once it has one. */
    private fun judged(questionId: String): String? = standIn.record("attempts", "attempt-1")?.get("answers")?.jsonArray
        ?.map { it.jsonObject }?.firstOrNull { it.string("courseElementId") == questionId }?.get("isCorrect")?.jsonPrimitive?.content

    /**
     * onActivity copies the check out through a local flag, which compose.waitFor polls.
     */
    private fun ActivityScenario<ElementHostActivity>.awaitCall(call: String) =
        compose.waitFor { var found = false; onActivity { found = call in it.calls }; found }

    private fun answerArea(x: Float, y: Float, expected: String) {
        app.open("question-area", CourseElement.Type.QUESTION, app.playerMode(), AreaQuestionFragment::newInstance).use { scenario ->
            compose.waitForText("Tap the exit.")
            // The tap lands at fractions of the image node's size: for example, 0.1 and 0.1 on a
            // 1000 by 800 node tap at 100, 80.
            compose.onNodeWithTag(AreaQuestionFragment.AREA_IMAGE).performScrollTo().performTouchInput { click(Offset(width * x, height * y)) }
            compose.onNodeWithText("Validate").performScrollTo().performClick()
            scenario.awaitCall("answered question-area")
            compose.waitFor { judged("question-area") == expected }
        }
    }

    @Test
    fun `an area question sends the point tapped on its image, judged right inside the area and wrong outside`() {
        // A tap near the top-left corner is expected inside the area, and one near the
        // bottom-right outside it.
        answerArea(0.1f, 0.1f, "true")
        answerArea(0.9f, 0.9f, "false")
    }

    private fun answerLinker(red: String, green: String, expected: String) {
        app.open("question-linker", CourseElement.Type.QUESTION, app.playerMode(), SelectLinkerQuestionFragment::newInstance).use { scenario ->
            compose.waitForText("Link each sign to its meaning.")
            // Each label is expected twice: its first node is taken as the left item, and the
            // second label's second node as the right item linked to it.
            compose.onAllNodesWithText(red)[0].performScrollTo().performClick()
            compose.onAllNodesWithText(green)[1].performScrollTo().performClick()
            compose.onNodeWithText("Validate").performScrollTo().performClick()
            scenario.awaitCall("answered question-linker")
            compose.waitFor { judged("question-linker") == expected }
        }
    }

    @Test
    fun `a linker question sends the right item chosen for each left item, judged right then wrong`() {
        answerLinker("Stop", "Go", "true")
        // Swapping the labels links each sign to the other meaning, which should be judged wrong.
        answerLinker("Go", "Stop", "false")
    }

    @Test
    fun `a screencast question shows the go-to-a-computer placeholder and moves on`() {
        app.open("question-screencast", CourseElement.Type.QUESTION, app.playerMode(), ScreencastQuestionFragment::newInstance).use { scenario ->
            compose.waitForText("Show how you fill the form.")
            // The placeholder replaces any answer input; both its title and its instruction must
            // be present.
            compose.onNodeWithText("This is a screencast").assertExists()
            compose.onNodeWithText("Answer this question on a computer.").assertExists()
            // Next reports onNext, not an answer, so nothing is judged.
            compose.onNodeWithText("Next").performScrollTo().performClick()
            scenario.awaitCall("next question-screencast")
        }
    }
}
