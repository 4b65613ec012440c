/*
 * Compose tests of ErrorPlaceholderView. With enough height it shows the title, message and a text
 * button labelled by the error's action. When short, it offers retry as an icon whose content
 * description is that label. When the action label is null it offers no retry at all. Each onRetry
 * increments a local counter that the test asserts.
 */
package com.m360.android.design.compose.placeholder

import com.m360.test.KoinRule
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.m360.android.design.R
import com.m360.android.design.compose.componentActivityComposeRule
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.design.ErrorUiModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorPlaceholderViewTest {
    @get:Rule
    val koin = KoinRule()

    private val rules = componentActivityComposeRule()
    private val compose = rules.first

    @get:Rule
    val chain: TestRule = rules.second

    /**
     * The shared error: a drawable, title "No connection", message "Check your network" and action
     * label "Retry".
     */
    private val error = ErrorUiModel(R.drawable.ic_error_network, "No connection", "Check your network", "Retry")

    @Test
    fun `a tall placeholder shows the error and retries from its button`() {
        var retries = 0
        // 400 dp is tall enough for the full layout with its text button.
        compose.setContent { M360Theme { ErrorPlaceholderView(error, onRetry = { retries++ }, Modifier.height(400.dp)) } }

        compose.onNodeWithText("No connection").assertExists()
        compose.onNodeWithText("Check your network").assertExists()
        compose.onNodeWithText("Retry").performClick()

        assertEquals(1, retries)
    }

    @Test
    fun `a short placeholder retries from its icon, and an error without action offers none`() {
        var retries = 0
        compose.setContent {
            M360Theme {
                // At 120 dp the retry shows as an icon; its content description still reads
                // "Retry".
                ErrorPlaceholderView(error, onRetry = { retries++ }, Modifier.height(120.dp))
                // Tall but with a null action label: the title shows, and neither a text button
                // nor an icon is offered.
                ErrorPlaceholderView(error.copy(title = "Quiet", actionLabel = null), onRetry = { retries++ }, Modifier.height(400.dp))
            }
        }

        compose.onNodeWithContentDescription("Retry").performClick()
        compose.onNodeWithText("Quiet").assertExists()
        // No node has the text "Retry": the short view uses only a content description and the
        // second view has none. The count of one therefore comes from the icon alone.
        compose.onNodeWithText("Retry").assertDoesNotExist()

        assertEquals(1, retries)
    }
}
