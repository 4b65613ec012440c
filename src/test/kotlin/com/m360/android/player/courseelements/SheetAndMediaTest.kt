/*
 * Covers sheet and media element screens. It checks showing their content, opening the PDF viewer,
 * sharing, and the unavailable sheet that loads on retry. Tests open fragments through
 * ElementsTestApp, act on Compose nodes or on classic views, and read either the host's recorded
 * calls or the activity the host started. awaitCall returns the first call with a given prefix.
 * startedActivity waits for the next started activity, consumes it and returns its class name.
 */
package com.m360.android.player.courseelements

import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.m360.android.login.waitFor
import com.m360.android.login.waitForText
import com.m360.android.media.ui.R
import com.m360.android.player.courseelements.ui.media.view.MediaFragment
import com.m360.android.player.courseelements.ui.sheet.view.SheetFragment
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SheetAndMediaTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    private val app by lazy { ElementsTestApp(standIn) }

    /**
     * Polls until a recorded call starts with the prefix and returns the whole line, so callers
     * can check its details.
     */
    private fun ActivityScenario<ElementHostActivity>.awaitCall(prefix: String): String {
        var call: String? = null
        compose.waitFor { onActivity { activity -> call = activity.calls.firstOrNull { it.startsWith(prefix) } }; call != null }
        return call!!
    }

    private fun ActivityScenario<ElementHostActivity>.clickView(id: Int) = onActivity { it.findViewById<View>(id)!!.performClick() }

    private fun ActivityScenario<ElementHostActivity>.startedActivity(): String? {
        var started: String? = null
        // nextStartedActivity removes the intent it returns, so a second call waits for a later
        // start; the result is the started component's class name.
        compose.waitFor { onActivity { started = shadowOf(it).nextStartedActivity?.component?.className }; started != null }
        return started
    }

    @Test
    fun `a sheet shows its text and media, opens the media and shares itself as a PDF`() {
        app.open("sheet-1", CourseElement.Type.SHEET, app.playerMode(), SheetFragment::newInstance).use { scenario ->
            compose.waitForText("Welcome")
            compose.onNodeWithText("Wear your helmet on site.").assertExists()
            scenario.clickView(R.id.cardView)
            // Tapping the sheet's media card starts the PDF viewer, checked by its class name.
            assertEquals("com.m360.android.media.ui.viewer.pdf.PdfViewerActivity", scenario.startedActivity())

            // The PDF downloads in the background: a share before it's there is refused, so tap again.
            var shared: String? = null
            // Each poll taps Share as PDF again and stops once a share call is recorded.
            compose.waitFor {
                compose.onNodeWithText("Share as PDF").performScrollTo().performClick()
                scenario.onActivity { activity -> shared = activity.calls.firstOrNull { it.startsWith("share") } }
                shared != null
            }
            assertEquals("share pdf=true Welcome.pdf", shared)
            assertTrue(standIn.requests.any { it.path == "/sheets/sheet-1/pdf" })
            compose.onNodeWithText("Next").performScrollTo().performClick()
            scenario.awaitCall("next sheet-1")
        }
    }

    @Test
    fun `outside an attempt a sheet offers no PDF, a sheet that can't be loaded shows the error, and retry loads it`() {
        // Default Viewer mode, with no attempt, so neither the PDF share nor Next should be
        // offered.
        app.open("sheet-2", CourseElement.Type.SHEET, newInstance = SheetFragment::newInstance).use {
            compose.waitForText("This content is not available.")
            // Adds a copy of sheet-1 under id sheet-2 while the error shows, so the retry finds a
            // sheet to load.
            standIn.data.getValue("sheets") += JsonObject(standIn.record("sheets", "sheet-1")!! + ("id" to JsonPrimitive("sheet-2")))
            compose.onNodeWithText("Retry").performClick()
            compose.waitForText("Welcome")
            compose.onNodeWithText("Share as PDF").assertDoesNotExist()
            compose.onNodeWithText("Next").assertDoesNotExist()
        }
    }

    @Test
    fun `a media element opens its viewer and shares its file`() {
        app.open("media-pdf", CourseElement.Type.MEDIA, app.playerMode(), MediaFragment::newInstance).use { scenario ->
            compose.waitForText("Safety guide")
            scenario.clickView(R.id.shareMediaButton)
            // The media share reports pdf=false, unlike the sheet's share as PDF.
            assertTrue(scenario.awaitCall("share").startsWith("share pdf=false"))
            scenario.clickView(R.id.cardView)
            assertEquals("com.m360.android.media.ui.viewer.pdf.PdfViewerActivity", scenario.startedActivity())
        }
    }
}
