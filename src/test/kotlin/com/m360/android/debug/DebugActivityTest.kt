/*
 * Robolectric tests that drive the debug screen through Compose. They press its "Trigger" buttons,
 * fill the plugin dialog, walk the menu and call the presenter directly, then check which screens
 * the activity started and which locale it kept. The Koin rule wraps the compose rule, so
 * dependencies exist before DebugActivity is created. started() drains the shadow's queue of
 * started intents, so each call sees only the intents started since the previous drain.
 */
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
import com.m360.android.debug.ui.DebugActivity
import com.m360.android.externalplugin.ui.ExternalPluginActivity
import com.m360.android.richtext.RichTextDebugActivity
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.test.KoinRule
import org.robolectric.Shadows.shadowOf
import com.m360.mobile.util.ui.setResourcesContext
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    private val compose = createAndroidComposeRule<DebugActivity>()

    /**
     * Outer rule first: Koin starts before the compose rule launches DebugActivity and stops after
     * the activity is torn down.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    /**
     * index counts the "Trigger" nodes in screen order. The node is scrolled into view before the
     * click, and the wait for idle lets a dialog or a started intent appear before the caller
     * inspects it.
     */
    private fun trigger(index: Int) {
        compose.onAllNodesWithText("Trigger")[index].performScrollTo().performClick()
        compose.waitForIdle()
    }

    /** The screens the activity started, each as its class and its text extras. */
    private fun started() = generateSequence { shadowOf(compose.activity).nextStartedActivity }
        .map { intent -> intent.component?.className to intent.extras?.keySet().orEmpty().mapNotNull { intent.extras!!.getString(it) }.toSet() }.toList()

    @Test
    fun `the actions open the plugin page with the typed ids, batch debug and rich text debug`() {
        // The first trigger shows an AlertDialog. The ids typed into its two fields, confirmed
        // with the positive button, become the plugin page's extras.
        trigger(0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.pathId)!!.setText("path-1")
        dialog.findViewById<EditText>(R.id.sessionId)!!.setText("session-1")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        trigger(1)
        trigger(2)

        // Compared as sets, so the start order does not matter. The plugin screen carries the URL
        // built from both ids plus the bare path id, and rich text debug carries no string extras.
        // The Batch trigger adds no entry here; its effect is checked through Batch.calls.
        assertEquals(
            setOf(
                ExternalPluginActivity::class.java.name to setOf("https://app.example.com/plugin-hosting/examplecorp/#/enrollment?pathId=path-1&sessionId=session-1", "path-1"),
                RichTextDebugActivity::class.java.name to emptySet<String>(),
            ),
            started().toSet(),
        )
        // The Batch debug trigger must be the last call recorded in Batch.calls.
        assertEquals("Debug.startDebugActivity", Batch.calls.last())
    }

    @Test
    fun `the menu shows the build config, goes back, opens landing and takes only listed locales`() {
        // Menu then "Build config" opens a page listing build values, such as the flavor line
        // checked next.
        compose.onNodeWithText("Menu").performClick()
        compose.onNodeWithText("Build config").performClick()
        compose.onNodeWithText("Flavor: courir").assertExists()
        // Back returns to the action list, which the plugin webview entry proves.
        compose.onNodeWithText("Back").performClick()
        compose.onNodeWithText("Open plugin webview").assertExists()

        compose.onNodeWithText("Menu").performClick()
        compose.onNodeWithText("Landing").performClick()
        compose.waitForIdle()
        // Landing is the only screen started in this test, so the drained list holds just its
        // class.
        assertEquals(listOf(LandingActivity::class.java.name), started().map { it.first })

        // Gives the shared resource helpers the activity as their context before the presenter is
        // driven directly.
        setResourcesContext(compose.activity)
        val presenter = compose.activity.presenter
        presenter.onLocaleChanged("fr")
        // "fr" is accepted. "xx" is not a listed locale, so it is ignored and the selection stays
        // "fr".
        presenter.onLocaleChanged("xx")
        assertEquals("fr", presenter.uiModel.value.selectedLocale)
    }
}
