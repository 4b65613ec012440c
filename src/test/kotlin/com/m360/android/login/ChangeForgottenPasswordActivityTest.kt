package com.m360.android.login

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.m360.android.login.ui.changeforgottenpassword.ChangeForgottenPasswordActivity
import com.m360.android.login.ui.login.LoginActivity
import com.m360.mobile.login.navigation.ChangeForgottenPasswordNavigation
import com.m360.mobile.login.navigation.ChangeForgottenPasswordNavigator
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChangeForgottenPasswordActivityTest {
    private val app = LoginTestApp()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(app).around(compose)

    @Test
    fun `two different passwords are refused, a valid pair reaches the stand-in and the login opens`() {
        app.standIn.data.getOrPut("resetLinks") { mutableListOf() } += buildJsonObject {
            put("id", JsonPrimitive("reset-1"))
            put("userId", JsonPrimitive("user-1"))
        }
        // The screen opens the way its navigator starts it from another activity, carrying the
        // reset id.
        app.open<ChangeForgottenPasswordActivity> { caller ->
            getKoin().get<ChangeForgottenPasswordNavigator> { parametersOf(caller) }.navigate(ChangeForgottenPasswordNavigation("reset-1"))
        }.use { scenario ->
            compose.onNodeWithTag("newPassword").performTextInput("new-password1")
            compose.onNodeWithTag("newPasswordConfirmation").performTextInput("new-password2")
            compose.onNodeWithTag("confirm").performClick()
            compose.waitForText("The two passwords are different.")
            assertEquals(emptyList<Any>(), app.requests("/auth/password/change-forgotten"))

            // Replacement overwrites the confirmation, so both fields now hold new-password1.
            compose.onNodeWithTag("newPasswordConfirmation").performTextReplacement("new-password1")
            compose.onNodeWithTag("confirm").performClick()

            var started: String? = null
            compose.waitFor {
                // peekNextStartedActivity reads without removing, and onActivity runs the check on
                // the main thread against the live activity.
                scenario.onActivity { started = shadowOf(it).peekNextStartedActivity()?.component?.className }
                started != null
            }
            assertEquals(LoginActivity::class.java.name, started)
            assertEquals("new-password1", app.standIn.record("users", "user-1")!!.string("password"))
        }
    }
}
