/*
 * Drives the login screens under Robolectric and Compose to check the magic-link flow. It covers
 * asking for a link, sending it again from the waiting screen, logging in with the link's token
 * exactly once, and showing the expired-link error. Each test opens the screen by handing a
 * LoginNavigation to the LoginNavigator from Koin and then launching the Intent that navigator
 * started, so the navigator's Intent is part of what is tested. The rule chain puts Koin
 * outermost, then the LoginTestApp, then the Compose rule, so each starts inside the one before
 * and they tear down in reverse.
 */
package com.m360.android.login

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.batch.android.Batch
import com.m360.android.account.data.PrefsAuthenticationDao
import com.m360.android.login.ui.login.LoginActivity
import com.m360.mobile.login.core.interactor.LoginWithMagicLinkInteractor
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.mobile.util.isFailure
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MagicLinkTest {
    private val app = LoginTestApp()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(app).around(compose)

    /**
     * The built Activity only serves as the navigator's caller. app.nextStarted(caller) supplies
     * the Intent that navigate started from it, and the scenario launches that Intent.
     */
    private fun open(navigation: LoginNavigation.Login): ActivityScenario<LoginActivity> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        getKoin().get<LoginNavigator> { parametersOf(caller) }.navigate(navigation)
        return ActivityScenario.launch(app.nextStarted(caller))
    }

    @Test
    fun `a magic link is mailed, sent again from the waiting room, and its token logs in once`() {
        open(LoginNavigation.Login()).use {
            compose.onNodeWithTag("loginEmail").performTextInput("learner@example.com")
            compose.onNodeWithTag("loginContinue").performClick()
            compose.waitForText("Get a sign-in link by mail")
            compose.onNodeWithTag("loginWithMagicLink").performClick()
            compose.onNodeWithTag("magicLinkEmail").performTextInput("learner@example.com")
            compose.onNodeWithTag("sendMagicLink").performClick()

            compose.waitForText("Check your mailbox")
            compose.onNodeWithTag("resendMagicLink").performClick()
            // Two requests are expected, one for the send and one for the resend. Waiting for the
            // count means the magicLinks data is not read before the resend has been handled.
            compose.waitFor { app.requests("/auth/magic-link").size == 2 }
        }
        val token = app.standIn.data.getValue("magicLinks").first().string("id")!!
        val login = getKoin().get<LoginWithMagicLinkInteractor>()
        // Batch.calls is emptied here, so the check below only sees calls made by this login and
        // none made by the earlier screens.
        Batch.calls.clear()

        runBlocking { login.execute(token) }

        assertTrue(PrefsAuthenticationDao(app.app).get()!!.apiTokens.accessToken.startsWith("access-"))
        assertTrue("Profile.identify" in Batch.calls)
        // A second execute with the same token must fail, because a token logs in only once.
        assertTrue(runBlocking { login.execute(token) }.isFailure())
    }

    @Test
    fun `an expired link shows its error on the login screen`() {
        open(LoginNavigation.Login(showExpiredMagicLinkError = true)).use {
            compose.waitForText("This sign-in link has expired. Ask for a new one.")
        }
    }
}
