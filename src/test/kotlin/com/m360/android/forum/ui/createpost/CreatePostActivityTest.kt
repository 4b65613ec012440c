package com.m360.android.forum.ui.createpost

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.TextPaint
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.linkedin.android.spyglass.ui.MentionsEditText
import com.m360.android.R
import com.m360.android.forum.ui.createpost.view.CreatePostActivity
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.forum.core.boundary.ForumRepository
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CreatePostActivityTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun closeStandIn() = standIn.close()

    /** Signed in as [userId] (user-1, or user-2 the group's admin); opens the screen for group-1 as a group's page does. */
    private fun open(userId: String = "user-1"): CreatePostActivity {
        val tokens = standIn.issueTokens(userId)
        AccountTestApp(standIn.url).storeSession(tokens.string("accessToken")!!, tokens.string("refreshToken")!!)
        // setup() takes the activity through create, start and resume before the test acts on it.
        val activity = Robolectric.buildActivity(CreatePostActivity::class.java, CreatePostActivity.createIntentForGroup(context, "group-1")).setup().get()
        await { activity.view<View>(R.id.contentLayout).visibility == View.VISIBLE }
        return activity
    }

    private fun await(condition: () -> Boolean) {
        // Polls for at most 60 seconds; after that, check throws an IllegalStateException with the
        // message "Timed out".
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Throws instead of returning null when the id is not in the layout, so a missing view fails
     * the test at once.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    /** Types [text] where the cursor is, as a keyboard does. */
    private fun CreatePostActivity.type(text: String) {
        val message = view<MentionsEditText>(R.id.messageView)
        // Inserting into the Editable at the selection fires the field's text watchers the way a
        // keystroke would, so the mention search sees the text.
        message.text.insert(message.selectionStart, text)
    }

    private fun CreatePostActivity.mention(search: String) {
        type("@$search")
        val suggestions = view<RecyclerView>(R.id.mentionSuggestionsView)
        await {
            // Robolectric draws no frames, so each poll measures the list and lays it out by hand
            // at 1000 by 1000 pixels; until then it has no child views for the adapter's items.
            suggestions.measure(0, 0)
            suggestions.layout(0, 0, 1000, 1000)
            suggestions.childCount > 0
        }
        // Clicking the first suggestion replaces the typed @search with a mention span, and the
        // next wait holds until that span exists.
        suggestions.getChildAt(0).performClick()
        await { view<MentionsEditText>(R.id.messageView).mentionsText.mentionSpans.isNotEmpty() }
    }

    private fun publish(activity: CreatePostActivity) = activity.view<Button>(R.id.publishButton).performClick()

    /**
     * Only post creations count here; uploads and unpins go to other paths.
     */
    private fun posts() = standIn.requests.filter { it.method == "POST" && it.path == "/posts" }

    private fun latestPopup(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun `a post with a mention and an attachment is published and is in the group's forum next`() {
        val activity = open()
        activity.type("Hello ")
        // A mention is half typed on purpose, and the wait only proves that suggestions arrived
        // before it is erased.
        activity.type("@Ro")
        await { activity.view<RecyclerView>(R.id.mentionSuggestionsView).adapter!!.itemCount > 0 }
        val message = activity.view<MentionsEditText>(R.id.messageView)
        // "Hello " is 6 characters, so "@Ro" fills indices 6 to 9, and delete(6, 9) removes
        // exactly the pending mention.
        message.text.delete(6, 9)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Hello ", message.text.toString())
        activity.mention("Sam")
        // The span's draw state is applied to a fresh TextPaint to read the colour it would paint
        // with, which must match the field's text colour.
        val mention = TextPaint().also { message.mentionsText.mentionSpans.single().updateDrawState(it) }
        assertEquals(message.currentTextColor, mention.color)
        activity.type("see the plan")

        val file = Uri.parse("content://documents/plan.pdf")
        // The content resolver serves 64 bytes of ones for this uri, and the upload reads them as
        // the file.
        shadowOf(activity.contentResolver).registerInputStream(file, ByteArrayInputStream(ByteArray(64) { 1 }))
        activity.view<View>(R.id.addFileButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.file)!!.performClick()
        // Answers the picker intent that the file option started with RESULT_OK and the uri, as a
        // document picker would.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
        // Publishing waits for both the media upload request and the publish button being enabled.
        await { standIn.requests.any { it.path == "/medias/upload" } && activity.view<Button>(R.id.publishButton).isEnabled }
        publish(activity)
        await { posts().isNotEmpty() }
        await { activity.view<View>(R.id.publishedView).visibility == View.VISIBLE }
        // Moving the main looper clock on by FINISHED_DELAY runs the screen's delayed finish after
        // the published view shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CreatePostActivity.FINISHED_DELAY))

        assertTrue(activity.isFinishing)
        val body = posts().single().body
        // The mention of Sam is sent with id user-2, and the attachment carries the id the upload
        // returned. The body doubles as the failure message.
        assertTrue(body, body.contains("\"id\":\"user-2\"") && body.contains("\"attachmentId\":\"media-upload-"))
        val forum = runBlocking { getKoin().get<ForumRepository>().getForum("group-1", PostCollectionType.Groups, null).getOrThrow() }
        // Read back through the repository, the mention appears as the name in the message text.
        assertEquals("Hello Sam Lee see the plan", forum.posts.first().body.message)
    }

    @Test
    fun `an empty message can't be published`() {
        val activity = open()
        // Three spaces count as an empty message, so the click on the disabled button sends
        // nothing.
        activity.type("   ")
        publish(activity)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.view<Button>(R.id.publishButton).isEnabled)
        assertTrue(posts().isEmpty())
    }

    @Test
    fun `a group mention and the replacement of the pinned post are confirmed before publishing`() {
        val activity = open("user-2")
        activity.type("Meeting ")
        activity.mention("Safety")
        activity.view<CheckBox>(R.id.pinCheckBox).performClick()

        publish(activity)
        // The first confirmation is cancelled with its negative button, and the wait makes sure it
        // has closed before publishing again.
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        latestPopup().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        await { !latestPopup().isShowing }
        publish(activity)
        // getLatestDialog returns whichever dialog showed last, so each step waits on the positive
        // button's label: Notify for the group mention first, then Replace for the pin.
        await { latestPopup().isShowing && latestPopup().getButton(DialogInterface.BUTTON_POSITIVE).text == "Notify" }
        assertTrue(posts().isEmpty())
        latestPopup().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { latestPopup().isShowing && latestPopup().getButton(DialogInterface.BUTTON_POSITIVE).text == "Replace" }
        latestPopup().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { posts().isNotEmpty() }

        assertTrue(standIn.requests.any { it.path == "/posts/65000000a1a1a1a1a1a1a1a1/unpin" })
        assertTrue(posts().single().body.contains("\"isPinned\":true"))
        // The wait goes on while the pin record for group-1 is missing or still holds the replaced
        // post's id.
        await { standIn.record("pins", "group-1")?.string("postId") !in listOf(null, "65000000a1a1a1a1a1a1a1a1") }
    }

    @Test
    fun `a writer that can't load shows the error placeholder, its retry loads the screen`() {
        val offline = ApiStandIn().apply { close() }
        val tokens = standIn.issueTokens("user-1")
        val app = AccountTestApp(offline.url).apply { storeSession(tokens.string("accessToken")!!, tokens.string("refreshToken")!!) }
        val activity = Robolectric.buildActivity(CreatePostActivity::class.java, CreatePostActivity.createIntentForGroup(context, "group-1")).setup().get()
        val retry = activity.view<Button>(com.m360.android.design.R.id.placeholderAction)
        await { activity.view<View>(R.id.errorPlaceholderView).visibility == View.VISIBLE && retry.isShown && retry.text == "Retry" }
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
        retry.performClick()
        await { activity.view<View>(R.id.contentLayout).visibility == View.VISIBLE }
    }
}
