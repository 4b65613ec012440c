/*
 * Checks that Popup.show builds a dialog from a PopupUiModel, resolving the button text names into
 * strings, and that both a button press and a cancel report to the host activity through
 * Popup.Listener with the model's request code.
 */
package com.m360.android.design

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import com.m360.mobile.design.PopupUiModel
import com.m360.mobile.util.ui.setResourcesContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.m360.test.KoinRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PopupTest {
    @get:Rule
    val koin = KoinRule()

    /**
     * The host activity itself is the listener Popup reports to. It records each request and
     * result code pair in arrival order.
     */
    class ListenerActivity : AppCompatActivity(), Popup.Listener {
        val results = mutableListOf<Pair<Int, Int>>()
        override fun onPopupResult(requestCode: Int, resultCode: Int) {
            results += requestCode to resultCode
        }
    }

    @Test
    fun `buttons show their named strings and report to the activity, as does a cancel`() {
        val activity = Robolectric.buildActivity(ListenerActivity::class.java).setup().get()
        // Gives the shared resource helpers the activity as their context, so "retry" and "cancel"
        // resolve to the shown "Retry" and "Cancel".
        setResourcesContext(activity)
        val model = PopupUiModel(title = "Title", message = "Sure?", positiveText = "retry", negativeText = "cancel", isCancellable = true, requestCode = 7)

        val first = Popup.show(activity, model)
        val positive = first.getButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(first.isShowing)
        assertEquals("Retry", positive.text)
        assertEquals("Cancel", first.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        positive.performClick()
        // A second popup from the same model is cancelled, which must report as a negative result
        // with request code 7.
        Popup.show(activity, model).cancel()
        // Runs the pending main-looper work, so the cancel's callback is delivered before the
        // results are read.
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(7 to Popup.RESULT_POSITIVE, 7 to Popup.RESULT_NEGATIVE), activity.results)
    }
}
