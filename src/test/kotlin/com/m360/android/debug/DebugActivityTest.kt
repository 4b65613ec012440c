package com.m360.android.debug

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.batch.android.Batch
import com.m360.android.debug.di.debugAndroidModule
import com.m360.android.debug.ui.DebugActivity
import com.m360.mobile.debug.di.debugCommonModule
import com.m360.mobile.externalplugin.navigation.ExternalPluginNavigator
import com.m360.mobile.landing.navigation.LandingNavigation
import com.m360.mobile.landing.navigation.LandingNavigator
import com.m360.mobile.richtext.navigation.RichTextNavigation
import com.m360.mobile.richtext.navigation.RichTextNavigator
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.network.UrlConfig
import com.m360.mobile.util.network.UrlConfigProvider
import com.m360.mobile.util.ui.setResourcesContext
import com.m360.test.RecordingPrinter
import com.m360.mobile.util.log.Logger
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import androidx.test.core.app.ApplicationProvider
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    private val navigations = mutableListOf<Any>()

    /** Koin must be up before the rule starts the activity. */
    private val koin = object : ExternalResource() {
        override fun before() {
            startKoin {
                androidContext(ApplicationProvider.getApplicationContext())
                modules(
                    debugCommonModule(),
                    debugAndroidModule(flavor = "courir", buildType = "release"),
                    module {
                        factory<Logger.Printer> { RecordingPrinter }
                        factory<UrlConfigProvider> {
                            object : UrlConfigProvider {
                                override val urlConfig = UrlConfig("https://app.test", "", "", "", "")
                            }
                        }
                        factory<LandingNavigator> {
                            object : LandingNavigator {
                                override fun navigate(navigation: LandingNavigation) {
                                    navigations += navigation
                                }
                            }
                        }
                        factory<RichTextNavigator> { RichTextNavigator { navigations += it } }
                        factory<ExternalPluginNavigator> {
                            object : ExternalPluginNavigator {
                                override fun navigateToExternalPlugin(url: String, pathId: String?) {
                                    navigations += url to pathId
                                }
                                override fun navigateBackToPath(pathId: String) = Unit
                            }
                        }
                    },
                )
            }
        }

        override fun after() = stopKoin()
    }
    private val compose = createAndroidComposeRule<DebugActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(koin).around(compose)

    private fun trigger(index: Int) {
        compose.onAllNodesWithText("Trigger")[index].performScrollTo().performClick()
        compose.waitForIdle()
    }

    @Test
    fun `the actions open the plugin page with the typed ids, batch debug and rich text debug`() {
        trigger(0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.pathId)!!.setText("path-1")
        dialog.findViewById<EditText>(R.id.sessionId)!!.setText("session-1")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        trigger(1)
        trigger(2)

        assertEquals(
            listOf<Any>(
                "https://app.test/plugin-hosting/examplecorp/#/enrollment?pathId=path-1&sessionId=session-1" to "path-1",
                RichTextNavigation.RichTextDebug,
            ),
            navigations,
        )
        assertEquals("Debug.startDebugActivity", Batch.calls.last())
    }

    @Test
    fun `the menu shows the build config, goes back, opens landing and takes only listed locales`() {
        compose.onNodeWithText("Menu").performClick()
        compose.onNodeWithText("Build config").performClick()
        compose.onNodeWithText("Flavor: courir").assertExists()
        compose.onNodeWithText("Back").performClick()
        compose.onNodeWithText("Open plugin webview").assertExists()

        compose.onNodeWithText("Menu").performClick()
        compose.onNodeWithText("Landing").performClick()
        compose.waitForIdle()
        assertEquals(listOf<Navigation>(LandingNavigation()), navigations)

        setResourcesContext(compose.activity)
        val presenter = compose.activity.presenter
        presenter.onLocaleChanged("fr")
        presenter.onLocaleChanged("xx")
        assertEquals("fr", presenter.uiModel.value.selectedLocale)
    }
}
