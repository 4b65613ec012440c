package com.m360.android.login

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.batch.android.Batch
import com.m360.android.account.data.PrefsAuthenticationDao
import com.m360.android.login.ui.login.LoginActivity
import android.content.Intent
import com.m360.android.ui.home.HomeActivity
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.navigation.LoginNavigator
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
class LoginActivityTest {
    private val app = LoginTestApp()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(app).around(compose)

    private fun open(navigation: LoginNavigation.Login = LoginNavigation.Login()): ActivityScenario<LoginActivity> {
        // A bare activity serves as the caller; the navigator starts the login intent from it, and
        // that intent is then launched as a scenario.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        getKoin().get<LoginNavigator> { parametersOf(caller) }.navigate(navigation)
        return ActivityScenario.launch(app.nextStarted(caller))
    }

    private fun typeEmail(email: String) {
        compose.onNodeWithTag("loginEmail").performTextInput(email)
        compose.onNodeWithTag("loginContinue").performClick()
    }

    @Test
    fun `the login details of the typed email decide the methods offered`() {
        open().use {
            typeEmail("learner@example.com")

            compose.waitForText("Get a sign-in link by mail")
            compose.onNodeWithTag("loginWithPassword").assertExists()
            compose.onNodeWithTag("loginWithSso").assertDoesNotExist()
            // The login-details request carries only the email, as JSON.
            assertEquals("""{"email":"learner@example.com"}""", app.requests("/auth/login-details").single().body)
        }
    }

    @Test
    fun `a password login stores the tokens and goes home`() {
        open().use {
            typeEmail("learner@example.com")
            compose.waitForText("Log in with a password")
            compose.onNodeWithTag("loginWithPassword").performClick()
            compose.onNodeWithTag("passwordLoginPassword").performTextInput("learner-password")
            // Cleared so that the identify call checked later must come from this login.
            Batch.calls.clear()
            compose.onNodeWithTag("loginButton").performClick()

            var home: Intent? = null
            compose.waitFor { home = shadowOf(app.app).nextStartedActivity; home != null }
            assertEquals(HomeActivity::class.java.name, home!!.component!!.className)
            // Masking with and keeps only the CLEAR_TASK bit, so any other flags on the intent
            // don't affect the check.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val stored = PrefsAuthenticationDao(app.app).get()!!.apiTokens.accessToken
            // The session is created by a request that carries no authorization header.
            assert(app.standIn.requests.any { it.header("authorization") == null && it.path == "/auth/sessions/mobile" })
            assert(stored.startsWith("access-"))
            // The session's listeners heard of the login: Batch knows the signed-in user.
            assert("Profile.identify" in Batch.calls)
        }
    }

    @Test
    fun `an empty or malformed email is refused without asking the stand-in`() {
        open().use {
            // Continuing with an empty field shows the empty-email error.
            compose.onNodeWithTag("loginContinue").performClick()
            compose.onNodeWithText("Enter your email.").assertExists()
            typeEmail("learner@example")
            compose.onNodeWithText("This email address is not valid.").assertExists()
            // Both refusals happen before any login-details request.
            assertEquals(emptyList<Any>(), app.requests("/auth/login-details"))
        }
    }

    @Test
    fun `a wrong password shows its error and stores nothing`() {
        open().use {
            typeEmail("learner@example.com")
            compose.waitForText("Log in with a password")
            compose.onNodeWithTag("loginWithPassword").performClick()
            compose.onNodeWithTag("passwordLoginPassword").performTextInput("wrong")
            compose.onNodeWithTag("loginButton").performClick()

            compose.waitForText("Wrong email or password.")
            // The wrong password leaves no session stored and starts no activity.
            assertEquals(null, PrefsAuthenticationDao(app.app).get())
            assertNull(shadowOf(app.app).nextStartedActivity)
        }
    }
}
