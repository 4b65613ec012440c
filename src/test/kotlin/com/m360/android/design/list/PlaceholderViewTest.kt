/*
 * Checks PlaceholderView's action button. It runs the bound error's own action when one is given,
 * else the listener set on the view, and it is hidden once the error has no action label.
 */
package com.m360.android.design.list

import android.view.View
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import com.m360.android.design.R
import com.m360.mobile.design.ErrorUiModel
import org.junit.Assert.assertEquals
import com.m360.test.KoinRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaceholderViewTest {
    @get:Rule
    val koin = KoinRule()

    @Test
    fun `the action runs the error's own action, else the listener, and shows only with a label`() {
        val view = PlaceholderView(ApplicationProvider.getApplicationContext())
        val button = view.findViewById<Button>(R.id.placeholderAction)!!
        val calls = mutableListOf<String>()
        view.setOnActionButtonClickListener { calls += "listener" }

        // The trailing lambda is the error's own action: the click runs it instead of the
        // listener.
        view.bind(ErrorUiModel(R.drawable.ic_error_network, "Offline", "", "Settings") { calls += "own" })
        button.performClick()
        // Without an own action, the click falls back to the listener.
        view.bind(ErrorUiModel(R.drawable.ic_error_network, "Offline", "", "Retry"))
        button.performClick()
        // No action label: the button becomes GONE, as asserted below.
        view.bind(ErrorUiModel(R.drawable.ic_error_network, "Offline", ""))

        assertEquals(listOf("own", "listener"), calls)
        assertEquals(View.GONE, button.visibility)
    }
}
