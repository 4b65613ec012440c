package com.m360.android.path

import com.m360.mobile.account.AccountTestApp
import android.content.Intent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.m360.android.classroom.ui.slotselection.SlotSelectionActivity
import com.m360.android.login.waitForText
import com.m360.android.path.ui.description.view.PathDescriptionActivity
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import com.m360.stub.string
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SlotSelectionActivityTest {
    /**
     * An empty rule, because ActivityScenario launches the activity; the rule only finds and
     * drives the Compose nodes that activity shows.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Lazy, so the app and its stored session are first built inside a test body, after the rules
     * have run.
     */
    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    private fun open() = ActivityScenario.launch<SlotSelectionActivity>(SlotSelectionActivity.createIntent(app.context, "path-1", "session-1"))

    /**
     * Scrolls the one scrollable node until a node with this text is composed; it throws if no
     * node, or more than one, has a scroll action.
     */
    private fun show(text: String) = compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    private fun enrolled(slotId: String) = (standIn.record("classroomSlots", slotId)!!.getValue("enrolled") as JsonArray).map { (it as JsonPrimitive).content }

    @Test
    fun `registering to a slot enrols the learner, the slots reload, and done goes back to the path`() {
        // Removes user-1 from every slot's enrolled list first, so the later check for exactly
        // [user-1] on slot-1 proves the registration itself added it.
        standIn.data.getValue("classroomSlots").replaceAll { JsonObject(it + ("enrolled" to JsonArray(enrolled(it.string("id")!!).minus("user-1").map(::JsonPrimitive)))) }
        open().use {
            compose.waitForText("Spring session")
            // Brings a FULL slot into view before the first REGISTER node is taken, which the
            // check below expects to be slot-1's.
            show("FULL")
            compose.onAllNodesWithText("REGISTER")[0].performClick()
            compose.waitForText("REGISTERED")
            assertEquals(listOf("user-1"), enrolled("slot-1"))
            compose.onNodeWithText("Done").performClick()
            // awaitStarted gives the intent of the PathDescriptionActivity that Done started, and
            // that intent must carry the same path id back.
            assertEquals("path-1", app.awaitStarted(PathDescriptionActivity::class.java).getStringExtra("path_id"))
        }
    }

    @Test
    fun `a slot's address opens on a map and its virtual room's link in the browser`() {
        open().use { scenario ->
            compose.waitForText("12 Harbour Street, Lyon")
            // Both texts go through the same steps in turn: scroll, click, then take the one
            // intent that this click started.
            val started = listOf("12 Harbour Street, Lyon", "https://meet.example.com/workshop").map { text ->
                show(text)
                // Runs the node's OnClick semantics action directly, with no touch input.
                compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
                var intent: Intent? = null
                // nextStartedActivity returns and removes the next start, so each pass sees only
                // its own click's intent; if nothing started, the !! below throws.
                scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
                intent!!
            }
            assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), started.map(Intent::getAction))
            // The address is percent-encoded into a geo URI query with 0,0 coordinates, while the
            // room link is passed as it stands.
            assertEquals(listOf("geo:0,0?q=12%20Harbour%20Street%2C%20Lyon", "https://meet.example.com/workshop"), started.map { it.dataString })
        }
    }

    @Test
    fun `a slot filled meanwhile shows the refusal, and retry shows it full`() {
        open().use {
            compose.waitForText("Spring session")
            val slots = standIn.data.getValue("classroomSlots")
            // Sets the first slot's seats to 0 after the list has loaded, so the screen still
            // offers REGISTER but the request meets a full slot.
            slots[0] = JsonObject(slots[0] + ("seats" to JsonPrimitive(0)))
            compose.onAllNodesWithText("REGISTER")[0].performClick()
            compose.waitForText("This slot is full now. Choose another one.")
            compose.onNodeWithText("Retry").performClick()
            compose.waitForText("Spring session")
            // After retry, two FULL labels show: the slot just emptied of seats and the one that
            // was already full, as the first test scrolls to it.
            assertEquals(2, compose.onAllNodesWithText("FULL").fetchSemanticsNodes().size)
        }
    }
}
