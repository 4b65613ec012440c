package com.m360.android.profile

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.m360.android.profile.changemypassword.ChangeMyPasswordActivity
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangeMyPasswordTest {
    /**
     * An empty compose rule launches no activity, so each test launches its own through
     * ActivityScenario.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    private val app by lazy { ProfileTestApp(standIn) }

    @After
    fun closeStandIn() = standIn.close()

    /**
     * performTextReplacement replaces the whole field, so a second call to type leaves only the
     * new values.
     */
    private fun type(current: String, new: String, confirm: String) {
        compose.onNodeWithTag("Current password").performTextReplacement(current)
        compose.onNodeWithTag("New password").performTextReplacement(new)
        compose.onNodeWithTag("Confirm the new password").performTextReplacement(confirm)
        compose.onNodeWithText("Save").performClick()
        compose.waitForIdle()
    }

    /** The request runs off the main thread; its answer reaches the screen at the next idle. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            compose.waitForIdle()
        }
        // Re-checking here fails the test when the 60 s deadline ran out with the condition still
        // false.
        assertTrue(condition())
    }

    @Test
    fun `a wrong current password is refused, the right one changes it and closes the screen`() {
        ActivityScenario.launch<ChangeMyPasswordActivity>(ChangeMyPasswordActivity.newIntent(app.account.context)).use { scenario ->
            lateinit var activity: ChangeMyPasswordActivity
            // Captures the activity from the main-thread callback so that isFinishing can be
            // polled afterwards.
            scenario.onActivity { activity = it }
            type("wrong-password", "new-password1", "new-password1")
            waitFor { ShadowToast.getTextOfLatestToast() == "Your current password is wrong." }

            type("learner-password", "new-password1", "new-password1")
            waitFor { activity.isFinishing }
            assertEquals("new-password1", standIn.record("users", "user-1")!!.string("password"))
        }
    }

    @Test
    fun `new passwords that differ or are too weak reach no stand-in`() {
        ActivityScenario.launch<ChangeMyPasswordActivity>(ChangeMyPasswordActivity.newIntent(app.account.context)).use {
            type("learner-password", "new-password1", "new-password2")
            // The mismatch toast is already there right after type's idle, with no request to wait
            // on.
            assertEquals("The two passwords are different.", ShadowToast.getTextOfLatestToast())
            type("learner-password", "short", "short")
            // A count of zero proves that neither invalid attempt called /me/password.
            assertEquals(0, standIn.requests.count { it.path == "/me/password" })
        }
    }
}
