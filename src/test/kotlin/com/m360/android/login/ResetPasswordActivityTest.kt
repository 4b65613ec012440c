/*
 * Checks the reset-password screen end to end. A valid address reaches /auth/password/reset with a
 * JSON body and the success text is shown. An address that is not valid is stopped on the screen
 * with no request made. A navigation flag opens the screen with the expired-link message instead.
 * As in the login tests, the screen is opened through the ResetPasswordNavigator from Koin, given
 * a built caller Activity, and the Intent it started is then launched.
 */
package com.m360.android.login

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.m360.android.login.ui.resetpassword.ResetPasswordActivity
import com.m360.mobile.login.navigation.ResetPasswordNavigation
import com.m360.mobile.login.navigation.ResetPasswordNavigator
import com.m360.test.KoinRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest {
    private val app = LoginTestApp()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(app).around(compose)

    /**
     * showResetLinkError goes straight into ResetPasswordNavigation, so the second test can reopen
     * the same screen in its expired-link state.
     */
    private fun open(showResetLinkError: Boolean = false): ActivityScenario<ResetPasswordActivity> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        getKoin().get<ResetPasswordNavigator> { parametersOf(caller) }.navigate(ResetPasswordNavigation(showResetLinkError))
        return ActivityScenario.launch(app.nextStarted(caller))
    }

    @Test
    fun `a valid mail is sent to the stand-in and the success is shown`() {
        open().use {
            compose.onNodeWithTag("resetPasswordMail").performTextInput("learner@example.com")
            compose.onNodeWithTag("resetPasswordSend").performClick()

            compose.waitForText("A link to reset your password was sent to learner@example.com.")
            // single() also asserts that one click made exactly one request.
            assertEquals("""{"email":"learner@example.com"}""", app.requests("/auth/password/reset").single().body)
        }
    }

    @Test
    fun `an invalid mail shows the banner and reaches no stand-in, an expired link shows its own`() {
        open().use {
            compose.onNodeWithTag("resetPasswordMail").performTextInput("learner@example")
            compose.onNodeWithTag("resetPasswordSend").performClick()

            compose.onNodeWithText("This email address is not valid.").assertExists()
            // An empty request list shows that the address was refused before anything was sent.
            assertEquals(emptyList<Any>(), app.requests("/auth/password/reset"))
        }
        // A second scenario is opened after the first one is closed by use, so only one reset
        // screen is live at a time.
        open(showResetLinkError = true).use {
            compose.onNodeWithText("This link has expired. Ask for a new one.").assertExists()
        }
    }
}
