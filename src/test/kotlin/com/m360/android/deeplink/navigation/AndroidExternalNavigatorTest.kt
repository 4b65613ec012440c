/*
 * Tests how the Koin-provided ExternalNavigator opens a web link. It either shows a Compose
 * confirmation sheet with a "Remember my choice" toggle, or sends the URL straight to the browser
 * when a signed-in user has remembered the choice or the remote-config flag is on. LoginTestApp is
 * both a rule and the recorder of the last URL sent to the browser. The rules run in order Koin,
 * app, compose, so Koin is up before the app rule and the compose rule use it.
 */
package com.m360.android.deeplink.navigation

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.m360.android.deeplink.ui.ExternalLinkConfirmationDialogFragment
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.m360.android.login.LoginTestApp
import com.m360.android.login.waitForText
import com.m360.mobile.config.core.GeneralConfig
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.util.network.ApiTokens
import com.m360.android.account.data.PrefsAuthenticationDao
import com.m360.mobile.account.core.entity.Authentication
import com.m360.test.KoinRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AndroidExternalNavigatorTest {
    private val app = LoginTestApp()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(app).around(compose)

    private val page = "https://example.com/page"
    /**
     * Lazy, so the activity is built on first use inside a test, after the rule chain has started
     * Koin and the app.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * A fresh navigator is resolved on each call, with the activity passed as the Koin parameter
     * it is built from.
     */
    private fun openPage() = getKoin().get<ExternalNavigator> { parametersOf(activity) }.navigate(ExternalNavigation.Url(page))

    /** Waits until the browser is asked for a page, without the sheet; gives the page. */
    private fun awaitBrowsedWithoutSheet(): String? {
        // Browsing may happen after asynchronous checks, so the helper polls for up to 60 s. Each
        // turn idles the main looper so posted work runs. On timeout it returns null and the
        // caller's assertion fails.
        val deadline = System.currentTimeMillis() + 60_000
        var browsed = app.browsed()
        while (browsed == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            browsed = app.browsed()
        }
        // Once a page has been browsed, no confirmation fragment may exist under the sheet's tag.
        assertNull(activity.supportFragmentManager.findFragmentByTag(ExternalLinkConfirmationDialogFragment.TAG))
        return browsed
    }

    @Test
    fun `a signed-in user's remembered choice opens pages at once, a cancelled sheet opens nothing`() {
        // Saved tokens make the navigator see a signed-in user, the only case where a remembered
        // choice is honoured in this test.
        PrefsAuthenticationDao(app.app).save(Authentication(ApiTokens("access-1", "refresh-1")))
        openPage()
        compose.waitForText("Remember my choice")
        // Ticks "Remember my choice", then cancels.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Cancel").performClick()
        compose.waitForIdle()
        // A cancel browses nothing.
        assertNull(app.browsed())

        // The cancelled tick was not kept: the sheet asks again.
        openPage()
        compose.waitForText("Remember my choice")
        compose.onNode(isToggleable()).performClick()
        // Ticked again, and this time confirmed: the page opens and the choice is stored.
        compose.onNodeWithText("Open in browser").performClick()
        compose.waitForIdle()
        assertEquals(page, app.browsed())

        // The remembered choice now skips the sheet entirely.
        openPage()
        assertEquals(page, awaitBrowsedWithoutSheet())
    }

    @Test
    fun `the config flag opens pages at once for a signed-out user`() {
        // No tokens are saved, so the user is signed out. Only the remote-config default set to
        // true lets the page open without the sheet.
        app.remoteConfig.setDefaultsAsync(mapOf(GeneralConfig.skipExternalLinkConfirmationView.key to true))
        openPage()
        assertEquals(page, awaitBrowsedWithoutSheet())
    }
}
