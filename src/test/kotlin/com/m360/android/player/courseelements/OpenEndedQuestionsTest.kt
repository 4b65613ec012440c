package com.m360.android.player.courseelements

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.m360.android.attachments.AttachmentPickerNavigator
import com.m360.android.player.R
import com.m360.android.player.courseelements.ui.open.question.view.OpenQuestionFragment
import com.m360.android.player.courseelements.ui.videopitch.question.view.VideoPitchQuestionFragment
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Open-ended questions in an attempt whose options don't let open questions be answered on mobile,
 * then in one whose options do: the answer is sent, recorded by the stand-in without a judgement.
 */
@RunWith(RobolectricTestRunner::class)
class OpenEndedQuestionsTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    private fun ActivityScenario<ElementHostActivity>.await(condition: (ElementHostActivity) -> Boolean) {
        // Polls for up to 60 seconds; each round idles the main looper, checks on the activity,
        // then sleeps 10 ms so background work can finish, and the final assert fails the test on
        // timeout.
        val deadline = System.currentTimeMillis() + 60_000
        var met = false
        while (!met && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            onActivity { met = condition(it) }
            Thread.sleep(10)
        }
        assertTrue(met)
    }

    /**
     * False when the view is missing; isShown is also false when the view or any ancestor isn't
     * visible.
     */
    private fun ElementHostActivity.visible(id: Int) = findViewById<View>(id)?.isShown == true

    @Test
    fun `an open question is shown unavailable, and its button moves on`() {
        val app = ElementsTestApp(standIn)
        // playerMode runs before open, so the attempt is already fetched when the fragment starts.
        app.open("question-open", CourseElement.Type.QUESTION, app.playerMode(), OpenQuestionFragment::newInstance).use { scenario ->
            scenario.await { it.visible(R.id.questionUnavailableText) }
            scenario.onActivity {
                assertEquals("Describe your last safety check.", it.findViewById<TextView>(R.id.questionView)!!.text)
                assertEquals("Next", it.findViewById<TextView>(R.id.sendButton)!!.text)
                // In the unavailable state the send button reads Next, so the click is expected to
                // report onNext rather than an answer.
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

    /** attempt-1, its options now letting open questions be answered on mobile. */
    private fun answerableMode(app: ElementsTestApp): CourseElementContract.Mode {
        // Replaces attempt-1 in place with a copy whose options hold only answerOpenQuestions =
        // true, since adding the pair replaces any earlier options object. It must run before
        // playerMode, which fetches the attempt.
        val attempts = standIn.data.getValue("attempts")
        val attempt = standIn.record("attempts", "attempt-1")!!
        attempts[attempts.indexOf(attempt)] = JsonObject(attempt + ("options" to buildJsonObject { put("answerOpenQuestions", true) }))
        return app.playerMode()
    }

    /** The system picker the screen opened gives back [name]. */
    private fun ElementHostActivity.pick(requestCode: Int, name: String) {
        // Writes a small file to the cache directory and hands its file URI to the first
        // fragment's onActivityResult with RESULT_OK, so no picker runs. The first fragment in the
        // manager is taken as the element screen.
        val file = File(cacheDir, name).apply { writeText("content of $name") }
        supportFragmentManager.fragments.first().onActivityResult(requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** The answer the stand-in recorded, with the name of the media it sent. */
    private fun recorded(questionId: String): Pair<JsonObject, String?> {
        // single throws if attempt-1 holds no answer, or more than one, for the question.
        val answer = standIn.record("attempts", "attempt-1")!!["answers"]!!.jsonArray.map { it.jsonObject }.single { it.string("courseElementId") == questionId }
        // A JSON null isCorrect shows the answer was stored without a judgement.
        assertEquals(JsonNull, answer["isCorrect"])
        // Expects exactly one attachment id; the name is null when no media record has that id.
        return answer to standIn.record("medias", answer["attachments"]!!.jsonArray.single().jsonPrimitive.content)?.string("name")
    }

    @Test
    fun `an open question is answered with a text and a file`() {
        val app = ElementsTestApp(standIn)
        app.open("question-open", CourseElement.Type.QUESTION, answerableMode(app), OpenQuestionFragment::newInstance).use { scenario ->
            scenario.await { it.visible(R.id.messageView) }
            scenario.onActivity {
                it.findViewById<EditText>(R.id.messageView)!!.setText("Checked the helmets.")
                // The addFile click opens the picker; pick then answers with REQUEST_FILE as the
                // request code.
                it.findViewById<View>(R.id.addFile)!!.performClick()
                it.pick(AttachmentPickerNavigator.REQUEST_FILE, "report.txt")
            }
            scenario.await { standIn.requests.any { request -> request.path == "/medias/upload" } }
            // Sending waits for the upload to end.
            scenario.await { it.findViewById<View>(R.id.sendButton)!!.performClick(); "answered question-open" in it.calls }
        }
        val (answer, file) = recorded("question-open")
        // texts is stored as a JSON array holding the typed message, and the file name comes from
        // the media record.
        assertEquals("[\"Checked the helmets.\"]" to "report.txt", answer["texts"].toString() to file)
    }

    @Test
    fun `an open question with its empty answer still loads the author's portrait`() {
        val app = ElementsTestApp(standIn)
        app.open("question-open", CourseElement.Type.QUESTION, answerableMode(app), OpenQuestionFragment::newInstance).use { scenario ->
            scenario.await { it.visible(R.id.messageView) }
            // Reaching the portrait request for user-1 shows the picture loads even though nothing
            // has been typed.
            scenario.await { standIn.requests.any { request -> request.path == "/medias/user/user-1" } }
        }
    }

    @Test
    fun `a video pitch is attached, uploaded and sent`() {
        val app = ElementsTestApp(standIn)
        app.open("question-pitch", CourseElement.Type.QUESTION, answerableMode(app), VideoPitchQuestionFragment::newInstance).use { scenario ->
            scenario.await { it.visible(R.id.paperClipImageButton) }
            scenario.onActivity {
                // The paperclip opens the video picker, and pick.mp4 comes back under
                // REQUEST_VIDEO_GALLERY.
                it.findViewById<View>(R.id.paperClipImageButton)!!.performClick()
                it.pick(AttachmentPickerNavigator.REQUEST_VIDEO_GALLERY, "pitch.mp4")
            }
            // Waits for the send button to show once the video is attached, then taps it.
            scenario.await { it.visible(R.id.sendButton) }
            scenario.onActivity { it.findViewById<View>(R.id.sendButton)!!.performClick() }
            scenario.await { "answered question-pitch" in it.calls }
        }
        // recorded also checks that the pitch answer was stored without a judgement.
        assertEquals("pitch.mp4", recorded("question-pitch").second)
    }
}
