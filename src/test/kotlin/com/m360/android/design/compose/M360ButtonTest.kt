/*
 * Compose tests of M360Button. An enabled button runs onClick exactly once per click; a disabled
 * button or a loading one runs it never. The content runs on the FragmentActivity rule from
 * componentActivityComposeRule, inside M360Theme.
 */
package com.m360.android.design.compose

import com.m360.test.KoinRule
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.m360.android.design.compose.theme.M360Theme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class M360ButtonTest {
    @get:Rule
    val koin = KoinRule()

    /**
     * The pair's first element finds nodes and its second is the rule chain; only the chain is
     * annotated as a rule.
     */
    private val rules = componentActivityComposeRule()
    private val compose = rules.first

    @get:Rule
    val chain: TestRule = rules.second

    @Test
    fun `a click on the button runs its action once`() {
        var clicks = 0
        compose.setContent { M360Theme { M360Button(onClick = { clicks++ }, text = "Send", style = M360ButtonStyle.Primary) } }

        // Asserts the node is enabled before the click, so the count of one comes from a live
        // button.
        compose.onNodeWithText("Send").assertIsEnabled().performClick()

        assertEquals(1, clicks)
    }

    @Test
    fun `a disabled or loading button ignores clicks`() {
        var clicks = 0
        compose.setContent {
            M360Theme {
                M360Button(onClick = { clicks++ }, text = "Off", style = M360ButtonStyle.Secondary, enabled = false)
                M360Button(
                    onClick = { clicks++ },
                    text = "Busy",
                    style = M360ButtonStyle.Tertiary,
                    modifier = Modifier.testTag("busy"),
                    loading = true,
                )
            }
        }

        // The click is still sent to the disabled node, but onClick must not run.
        compose.onNodeWithText("Off").assertIsNotEnabled().performClick()
        // A loading button no longer shows its text, so it is reached through its test tag
        // instead.
        compose.onNodeWithText("Busy").assertDoesNotExist()
        // Clicked while loading; the final count of zero proves neither button ran its action.
        compose.onNodeWithTag("busy").performClick()

        assertEquals(0, clicks)
    }
}
