package com.m360.android.deeplink.navigation

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.m360.android.login.LoginTestApp
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.mobile.config.core.GeneralConfig
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.util.network.ApiTokens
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

@RunWith(RobolectricTestRunner::class)
class AndroidExternalNavigatorTest {
    private val app = LoginTestApp()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(app).around(compose)

    private val page = "https://example.com/page"
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private fun openPage() = getKoin().get<ExternalNavigator> { parametersOf(activity) }.navigate(ExternalNavigation.Url(page))

    /** Waits until the browser is asked for a page, without the sheet; gives the page. */
    private fun awaitBrowsedWithoutSheet(): String? {
        var browsed: String? = null
        compose.waitFor { browsed = browsed ?: app.browsed(); browsed != null }
        compose.onNodeWithText("Open in browser").assertDoesNotExist()
        return browsed
    }

    @Test
    fun `a signed-in user's remembered choice opens pages at once, a cancelled sheet opens nothing`() {
        app.session.apiTokens = ApiTokens("access-1", "refresh-1")
        openPage()
        compose.waitForText("Remember my choice")
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Cancel").performClick()
        compose.waitForIdle()
        assertNull(app.browsed())

        // The cancelled tick was not kept: the sheet asks again.
        openPage()
        compose.waitForText("Remember my choice")
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Open in browser").performClick()
        compose.waitForIdle()
        assertEquals(page, app.browsed())

        openPage()
        assertEquals(page, awaitBrowsedWithoutSheet())
    }

    @Test
    fun `the config flag opens pages at once for a signed-out user`() {
        app.config[GeneralConfig.skipExternalLinkConfirmationView.key] = true
        openPage()
        assertEquals(page, awaitBrowsedWithoutSheet())
    }
}
