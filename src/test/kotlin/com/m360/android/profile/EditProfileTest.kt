package com.m360.android.profile

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.m360.android.profile.changemypassword.ChangeMyPasswordActivity
import com.m360.android.profile.edit.view.EditProfileActivity
import com.m360.android.profile.myprofile.MyProfileActivity
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    private val app by lazy { ProfileTestApp(standIn) }

    @After
    fun closeStandIn() = standIn.close()

    private fun waitFor(condition: () -> Boolean) = app.idleUntil(compose, condition)

    /**
     * hasText with its defaults needs a node whose text equals the given string exactly.
     */
    private fun waitForText(text: String) = waitFor { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun edit(block: (EditProfileActivity) -> Unit) {
        ActivityScenario.launch<EditProfileActivity>(Intent(app.account.context, EditProfileActivity::class.java)).use { scenario ->
            waitForText("Alex")
            // The block runs while the scenario is open, and use closes the scenario afterwards.
            scenario.onActivity(block)
        }
    }

    /** Drawn for real: Robolectric's legacy ImageDecoder can't decode the pictures that Coil loads. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `a new job, portrait and banner are saved, the screen closes with its result, my profile shows them`() {
        edit { activity ->
        listOf("Change the portrait", "Change the banner").forEachIndexed { index, button ->
            compose.onNodeWithContentDescription(button).performClick()
            // Index 0 is the portrait button and index 1 the banner button, and each gets its own
            // content URI.
            val picture = Uri.parse("content://media/picture-$index.png")
            // Registers 64 bytes of 1 as the file's contents so the screen can read the picked
            // picture.
            shadowOf(activity.contentResolver).registerInputStream(picture, ByteArrayInputStream(ByteArray(64) { 1 }))
            // Answers the picker that the click started with RESULT_OK and the picture URI, as a
            // user's pick would.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picture))
            // The change counter goes from 1 to 2 across the two pictures.
            waitForText("Changes: ${index + 1}")
        }
        // Picks the fifth text-input node, so this depends on the screen's field order. Replacing
        // it is the third change.
        compose.onAllNodes(hasSetTextAction())[4].performTextReplacement("Welder")
        waitForText("Changes: 3")

        compose.onNodeWithText("Save").performClick()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val user = standIn.record("users", "user-1")!!
        assertEquals("Welder", user.string("job"))
        // The last two media records are the uploads in order, portrait then banner, and the user
        // record points at both.
        assertEquals(standIn.data.getValue("medias").takeLast(2).map { it.string("id") }, listOf(user.string("portraitMediaId"), user.string("bannerMediaId")))
        }
        ActivityScenario.launch<MyProfileActivity>(MyProfileActivity.newIntent(app.account.context)).use { scenario ->
            scenario.onActivity { profile ->
                waitFor { listOf(R.id.portrait, R.id.banner).all { profile.findViewById<ImageView>(it)!!.drawable is BitmapDrawable } }
            }
        }
    }

    @Test
    fun `the password opens its screen, a blank name is refused, leaving asks first`() {
        edit { activity ->
        compose.onNodeWithText("Change password").performScrollTo().performClick()
        assertEquals(ChangeMyPasswordActivity::class.java.name, app.nextStarted(compose).component?.className)

        // Matches the field by its current text and its ability to take text, then empties it.
        compose.onNode(hasText("Alex").and(hasSetTextAction())).performTextReplacement("")
        compose.onNodeWithText("Save").performClick()
        waitForText("Your first and last names are needed.")

        // Back with unsaved changes shows a confirmation instead of leaving at once.
        activity.onBackPressedDispatcher.onBackPressed()
        waitForText("Discard your changes?")
        compose.onNodeWithText("Discard").performClick()
        waitFor { activity.isFinishing }
        // Discarding finishes with RESULT_CANCELED, and no profile POST was sent, not even from
        // the refused save.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(0, standIn.requests.count { it.method == "POST" && it.path == "/me/profile" })
        }
    }

    @Test
    fun `the same error twice is shown in turn, then its banner goes`() {
        edit {
            compose.onNode(hasText("Alex").and(hasSetTextAction())).performTextReplacement("")
            // Two saves with the blank name raise the same error twice.
            repeat(2) { compose.onNodeWithText("Save").performClick() }
            waitForText("Your first and last names are needed.")
            // Each message shows for 3 s of the test clock, which moves only when told to.
            waitFor {
                // Each pass moves the clock 1 s, so two messages of 3 s each are gone after about
                // six passes.
                compose.mainClock.advanceTimeBy(1_000)
                compose.onAllNodes(hasText("Your first and last names are needed.")).fetchSemanticsNodes().isEmpty()
            }
        }
    }
}
