/*
 * Checks that StarRatingBar picks up changes made while it is shown. Both the layout direction and
 * the rating callback change between two taps at the same spot, and the test expects the second
 * tap to use both new values.
 */
package com.m360.android.design.compose.starrating

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.LayoutDirection
import com.m360.android.design.compose.componentActivityComposeRule
import com.m360.test.KoinRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StarRatingBarTest {
    @get:Rule
    val koin = KoinRule()

    /**
     * The pair holds the compose rule first and the rule to register second, registered after the
     * Koin rule.
     */
    private val rules = componentActivityComposeRule()
    private val compose = rules.first

    @get:Rule
    val chain: TestRule = rules.second

    @Test
    fun `a tap rates in the bar's current direction and reaches its current callback`() {
        var direction by mutableStateOf(LayoutDirection.Ltr)
        var owner by mutableStateOf("first")
        val ratings = mutableListOf<String>()
        compose.setContent {
            val current = owner
            // The callback captures current, so every recomposition passes a new lambda, and the
            // ratings record which owner's lambda received each tap.
            StarRatingBar(true, Paint(), 0f, 5, onRatingChange = { ratings += "$current $it" }, layoutDirection = direction)
        }
        // A tap 10 pixels from the left edge lands on the first star in Ltr and on the fifth of
        // five stars in Rtl, hence "first 1" and "second 5".
        val tapLeftStar = { compose.onNodeWithTag("starRatingBar").performTouchInput { click(Offset(10f, centerY)) } }

        tapLeftStar()
        direction = LayoutDirection.Rtl
        owner = "second"
        // Waiting for idle lets the new direction and owner recompose before the second tap.
        compose.waitForIdle()
        tapLeftStar()

        assertEquals(listOf("first 1", "second 5"), ratings)
    }
}
