package com.m360.android.login

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import com.batch.android.Batch
import com.m360.android.account.data.PrefsAuthenticationDao
import com.m360.android.login.ui.accountcreation.AccountCreationActivity
import com.m360.android.ui.landing.view.LandingActivity
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import com.m360.mobile.login.navigation.CreateAccountNavigation
import com.m360.mobile.login.navigation.CreateAccountNavigator
import com.m360.stub.string
import com.m360.test.KoinRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import androidx.test.core.app.ActivityScenario
import com.m360.android.ui.home.HomeActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountCreationActivityTest {
    private val app = LoginTestApp()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(app).around(compose)

    /** The screen that the link of the stand-in's invitation "sign-1" (new@example.com, to company-1 and group-1) opens. */
    private fun open(route: String?) =
        app.open<AccountCreationActivity> { getKoin().get<CreateAccountNavigator> { parametersOf(it) }.navigate(CreateAccountNavigation("sign-1", route)) }

    private fun fill(password: String) {
        compose.onNodeWithTag("firstName").performTextInput("Sam")
        compose.onNodeWithTag("lastName").performTextInput("Lee")
        compose.onNodeWithTag("password").performTextInput(password)
    }

    @Test
    fun `the form creates the account, signs in and opens the link's route`() {
        open(route = "https://app.example.com/courses/1").use {
            // password1 has 9 characters and a digit, so it passes the length rule that the third
            // test breaks.
            fill("password1")
            // Each node is scrolled into view before it is clicked.
            compose.onNodeWithTag("consent").performScrollTo().performClick()
            compose.onNodeWithTag("createAccount").performScrollTo().performClick()

            // The route opens as a tapped link does: through landing.
            var link: android.content.Intent? = null
            // nextStartedActivity removes and returns the intent the app started last, and the
            // wait ends on the first one it finds.
            compose.waitFor { link = org.robolectric.Shadows.shadowOf(app.app).nextStartedActivity; link != null }
            // Class and route are compared as a pair, so one failure message shows both.
            assertEquals(LandingActivity::class.java.name to "https://app.example.com/courses/1", link!!.component?.className to link!!.dataString)
            assertNotNull(app.standIn.data.getValue("users").find { it.string("email") == "new@example.com" && it.string("lastName") == "Lee" })
            // A stored authentication shows that the app signed the new user in.
            assertNotNull(PrefsAuthenticationDao(app.app).get())
        }
    }

    @Test
    fun `the new account belongs to the inviting company and group, and its home opens`() {
        var home: android.content.Intent? = null
        open(route = null).use {
            fill("password1")
            compose.onNodeWithTag("consent").performScrollTo().performClick()
            // Cleared just before submitting, so that only the calls made while creating the
            // account are checked.
            Batch.calls.clear()
            compose.onNodeWithTag("createAccount").performScrollTo().performClick()
            compose.waitFor { home = shadowOf(app.app).nextStartedActivity; home != null }
        }
        assertEquals(HomeActivity::class.java.name, home!!.component?.className)
        assertTrue("Profile.identify" in Batch.calls)
        // Launching the home intent shows the new user's empty state.
        ActivityScenario.launch<HomeActivity>(home).use { compose.waitForText("Nothing to do yet") }
        val user = app.standIn.data.getValue("users").single { it.string("email") == "new@example.com" }
        // groupIds is compared as its JSON text, a list holding only group-1.
        assertEquals("company-1" to "[\"group-1\"]", user.string("companyId") to user["groupIds"].toString())
        // The group's own record lists the new user's id as well.
        assertTrue(app.standIn.record("groups", "group-1")!!["users"].toString().contains(user.string("id")!!))
    }

    @Test
    fun `missing consent and a short password are refused, a used invitation is flagged`() {
        open(route = null).use {
            // short1 has 6 characters, under the 8 needed, and consent is left unticked, so both
            // errors show at once.
            fill("short1")
            compose.onNodeWithTag("createAccount").performScrollTo().performClick()
            compose.onNodeWithText("The password needs at least 8 characters.").assertExists()
            compose.onNodeWithText("You must accept the terms of use.").assertExists()
            // Both refusals happen on the device, before any sign-up request.
            assertEquals(emptyList<Any>(), app.requests("/auth/sign-up"))

            app.standIn.data.getValue("signTokens").clear()
            compose.onNodeWithTag("password").performTextInput("longer-password1")
            compose.onNodeWithTag("consent").performScrollTo().performClick()
            compose.onNodeWithTag("createAccount").performScrollTo().performClick()
            compose.waitForText("This invitation can no longer create an account.")
            // After the refusal, no screen is started.
            assertNull(shadowOf(app.app).nextStartedActivity)
        }
    }
}
