/*
 * Robolectric test of the app's start. It opens the launcher activity, follows it into login,
 * signs in through the compose fields and opens home, leaving a PNG and a semantics tree dump of
 * each screen. Robolectric only records started activities, so each next screen is taken from the
 * recorded intent and launched by the test itself.
 */
package com.m360.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import com.m360.android.login.LoginTestApp
import com.m360.android.login.ui.login.LoginActivity
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.ui.home.HomeActivity
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.mobile.account.AccountTestApp
import com.m360.test.KoinRule
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start (the README's start command): the app that Robolectric starts from the manifest, its
 * launcher opened with the stand-in on 127.0.0.1; leaves a picture and the tree of the first screen,
 * then of home after a login, in target/start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    private val app = LoginTestApp()
    private val compose = createEmptyComposeRule()

    /**
     * KoinRule is applied outermost, so it wraps the app rule, which in turn wraps compose.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(app).around(compose)

    /**
     * Draws the window's decor view at its full size into a bitmap on the activity's thread. The
     * PNG and the text dump share the given name, and earlier files with that name are
     * overwritten.
     */
    private fun <A : Activity> proof(scenario: ActivityScenario<A>, name: String) = scenario.onActivity {
        val view = it.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val folder = File("target/start").apply { mkdirs() }
        File(folder, "$name.png").outputStream().use { png -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, png) }
        // All root nodes are printed with no depth limit, so every window's tree is written in
        // full.
        File(folder, "$name.txt").writeText(compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))
    }

    @Test
    fun `the launcher opens login, and a login with the stand-in's user opens home`() {
        assertTrue(app.app is M360Application)
        val account = AccountTestApp(app.standIn.url)
        var home: Intent? = null
        // The launcher activity is opened and closed at once; the login intent it led to is then
        // awaited and launched.
        ActivityScenario.launch<LandingActivity>(app.app.packageManager.getLaunchIntentForPackage(app.app.packageName)!!).close()
        ActivityScenario.launch<LoginActivity>(account.awaitStarted(LoginActivity::class.java)).use {
            compose.waitForText("Continue")
            proof(it, "1-login")
            compose.onNodeWithTag("loginEmail").performTextInput("learner@example.com")
            compose.onNodeWithTag("loginContinue").performClick()
            compose.waitForText("Log in with a password")
            compose.onNodeWithTag("loginWithPassword").performClick()
            compose.onNodeWithTag("passwordLoginPassword").performTextInput("learner-password")
            compose.onNodeWithTag("loginButton").performClick()
            // nextStartedActivity takes the intent off the recorded list, so it is kept in home
            // while polling.
            compose.waitFor { home = shadowOf(app.app).nextStartedActivity; home != null }
        }
        // The first activity started after the login must be home.
        assertEquals(HomeActivity::class.java.name, home!!.component?.className)
        ActivityScenario.launch<HomeActivity>(home).use {
            compose.waitForText("Assigned")
            proof(it, "2-home")
        }
    }
}
