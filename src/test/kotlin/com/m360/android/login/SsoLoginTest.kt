/*
 * Covers single sign-on from the login screen. An email whose company has an identity provider
 * gets an SSO button. Both that button and an SSO logout url passed as next lead to a confirmation
 * dialog, and the page opens in the browser only after the user confirms. Screens are opened
 * through app.open, whose block receives the caller that is handed to the LoginNavigator. The last
 * test checks that recreating the activity keeps a single dialog and does not add a second copy.
 */
package com.m360.android.login

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.m360.android.deeplink.ui.ExternalLinkConfirmationDialogFragment
import com.m360.android.login.ui.login.LoginActivity
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.test.KoinRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SsoLoginTest {
    private val app = LoginTestApp()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(app).around(compose)

    /**
     * The lambda's argument goes to Koin as the navigator's parameter, the same way the other
     * login tests pass their built caller.
     */
    private fun open(navigation: LoginNavigation.Login) =
        app.open<LoginActivity> { getKoin().get<LoginNavigator> { parametersOf(it) }.navigate(navigation) }

    @Test
    fun `a company with an identity provider offers it and opens its page once confirmed`() {
        // The stand-in's Noa Berg, of company-2, whose identity provider is "Harbour SSO".
        val page = "https://sso.harbour.example.com/login"
        open(LoginNavigation.Login()).use {
            compose.onNodeWithTag("loginEmail").performTextInput("noa@harbour.example.com")
            compose.onNodeWithTag("loginContinue").performClick()
            compose.waitForText("Log in with Harbour SSO")
            compose.onNodeWithTag("loginWithSso").performClick()

            compose.waitForText("Continue signing in on your identity provider's page.")
            // Signed out, there is no user whose choice could be remembered.
            compose.waitForText("Open in browser")
            compose.onNodeWithText("Remember my choice").assertDoesNotExist()
            // Nothing has been browsed before confirmation, so the page only opens once "Open in
            // browser" is clicked.
            assertNull(app.browsed())
            compose.onNodeWithText("Open in browser").performClick()
            compose.waitForIdle()
            assertEquals(page, app.browsed())
        }
    }

    @Test
    fun `the SSO logout redirect opens the identity provider's page`() {
        // With next pointing at the ApiStandIn's /sso/logout path, the prompt shows straight away,
        // before any input, and opening the page browses that same url.
        open(LoginNavigation.Login(next = "${app.standIn.url}/sso/logout")).use {
            compose.waitForText("Open in browser")
            compose.onNodeWithText("Open in browser").performClick()
            compose.waitForIdle()
            assertEquals("${app.standIn.url}/sso/logout", app.browsed())
        }
    }

    @Test
    fun `the SSO logout redirect prompts once, not again when the screen is recreated`() {
        open(LoginNavigation.Login(next = "${app.standIn.url}/sso/logout")).use { scenario ->
            compose.waitForText("Open in browser")
            // recreate() destroys and rebuilds the activity, and the FragmentManager restores the
            // dialog fragment. If the screen posted the prompt again, there would be two dialogs.
            scenario.recreate()
            compose.waitForText("Open in browser")
            compose.waitForIdle()
            // Counting ExternalLinkConfirmationDialogFragment instances, rather than looking for
            // the text, catches a duplicate dialog stacked under the first one.
            scenario.onActivity { activity ->
                assertEquals(1, activity.supportFragmentManager.fragments.count { it is ExternalLinkConfirmationDialogFragment })
            }
        }
    }
}
