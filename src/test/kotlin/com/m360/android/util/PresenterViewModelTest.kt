/*
 * Tests that a presenter obtained through presenterInViewModel is created and started once,
 * survives an activity recreation, and is bound to whichever activity is current. HostActivity
 * reads its "from" extra, builds a CounterPresenter around the scope it is handed, starts it from
 * that value and binds by collecting count into shown. The first test recreates the activity and
 * checks that the presenter is the same and that only the new activity follows it. It also checks
 * that the presenter's scope is cancelled only on the final destroy. The second test covers the
 * extra delegate when the key is absent.
 */
package com.m360.android.util

import com.m360.test.KoinRule
import org.junit.Rule
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PresenterViewModelTest {
    @get:Rule
    val koin = KoinRule()


    /**
     * starts counts calls to start, so the test can prove recreation does not start the presenter
     * again. scope is kept so the test can see whether it is still active.
     */
    class CounterPresenter(val scope: CoroutineScope) {
        val count = MutableStateFlow(0)
        var starts = 0
        fun start(from: Int) {
            starts++
            count.value = from
        }
    }

    /** Not in the manifest: Robolectric starts it all the same. */
    class HostActivity : ComponentActivity() {
        /**
         * The type is nullable, so an absent "from" extra reads as null here instead of throwing,
         * as the second test shows.
         */
        private val from: Int? by extra("from")
        val presenter: CounterPresenter by presenterInViewModel(
            createPresenter = { CounterPresenter(it) },
            startPresenter = { start(from ?: 0) },
            bind = { count.collect { shown = it } },
        )
        /**
         * Starts at -1 so that a shown value of 5 or 0 can only have come from the bind.
         */
        var shown = -1
    }

    /**
     * Runs the pending main-looper tasks, which is where the collect in bind delivers new counts
     * to shown.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun `the presenter survives a recreation, started once, and binds to the new activity`() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), HostActivity::class.java).putExtra("from", 5)
        val controller = Robolectric.buildActivity(HostActivity::class.java, intent).setup()
        idle()
        val first = controller.get()
        val presenter = first.presenter
        assertEquals(5, first.shown)
        // The count is changed before recreation so the new activity must show 7, not the start
        // value 5, which proves start did not run again.
        presenter.count.value = 7

        controller.recreate()
        idle()
        val second = controller.get()
        assertTrue(first !== second)
        assertSame(presenter, second.presenter)
        assertEquals(1, presenter.starts)
        assertEquals(7, second.shown)
        presenter.count.value = 8
        idle()
        assertEquals(8, second.shown)
        // The old activity keeps 7 after the count becomes 8, so its binding ended when it was
        // replaced.
        assertEquals(7, first.shown)
        assertTrue(presenter.scope.isActive)

        // The scope is still active after recreate and inactive only after the final destroy.
        controller.pause().stop().destroy()
        assertFalse(presenter.scope.isActive)
    }

    @Test
    fun `an absent extra reads as null only for a nullable type`() {
        // No intent is given, so from is null and the presenter starts from 0.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        idle()
        assertEquals(0, activity.presenter.count.value)
        val required: Lazy<String> = activity.extra("missing")
        val optional: Lazy<String?> = activity.extra("missing")
        assertNull(optional.value)
        assertEquals("Extra missing is required", runCatching { required.value }.exceptionOrNull()?.message)
    }
}
