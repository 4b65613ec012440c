package com.m360.android.profile

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.m360.android.externallink.navigation.ContextExternalLinkNavigator
import com.m360.android.externallink.ui.list.UserExternalLinksActivity
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserExternalLinksTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    private val app by lazy { ProfileTestApp(standIn) }

    @After
    fun closeStandIn() = standIn.close()

    private fun waitForText(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `the company's links are listed, one opens in the browser after the confirmation`() {
        app
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The navigator starts its intent from the caller, and the shadow records it for
        // ActivityScenario to launch.
        ContextExternalLinkNavigator(caller).navigateToExternalLinks()
        ActivityScenario.launch<UserExternalLinksActivity>(shadowOf(caller).nextStartedActivity).use {
            waitForText("Timetable")
            compose.onNodeWithText("Timetable").performClick()
            waitForText("Open in browser")
            compose.onNodeWithText("Open in browser").performClick()
            // The browser intent is ACTION_VIEW with the chosen link's URL as its data.
            val browsed = app.nextStarted()
            assertEquals(Intent.ACTION_VIEW, browsed.action)
            assertEquals("https://links.example.com/timetable", browsed.dataString)
        }
    }

    @Test
    fun `a list that can't load shows the error, retry loads it`() {
        app
        val offline = ApiStandIn().apply { close() }
        app.account.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, offline.url)
        ActivityScenario.launch<UserExternalLinksActivity>(Intent(app.account.context, UserExternalLinksActivity::class.java)).use {
            waitForText("Retry")
            // Restoring the working URL before Retry is what lets the second load succeed.
            app.account.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
            compose.onNodeWithText("Retry").performClick()
            waitForText("Timetable")
        }
    }
}
