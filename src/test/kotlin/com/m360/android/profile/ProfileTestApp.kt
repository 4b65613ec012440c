package com.m360.android.profile

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.forum.config.ForumConfig
import com.m360.stub.ApiStandIn
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The app pointed at [standIn], signed in as its user-1, the translation flag on. */
class ProfileTestApp(val standIn: ApiStandIn) {
    val account = AccountTestApp(standIn.url).apply { storeSession() }

    init {
        // The default maps the translation flag's key to true.
        Firebase.remoteConfig.setDefaultsAsync(mapOf(ForumConfig.isAutomatedTranslationEnabled.key to true))
    }

    /** Runs the main looper, and Compose's frames when [compose] is given, until [condition] holds. */
    fun idleUntil(compose: ComposeTestRule? = null, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        // Checks the condition first, so one that already holds returns without idling. The
        // assertion fails once 60 s of wall time have passed.
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            // Compose frames are settled only when a rule is passed in.
            compose?.waitForIdle()
            Thread.sleep(10)
        }
    }

    /**
     * Waits up to 60 s for an activity start recorded on the account's context and returns the
     * oldest one, consuming it.
     */
    fun nextStarted(compose: ComposeTestRule? = null): Intent {
        var started: Intent? = null
        idleUntil(compose) { shadowOf(account.context).nextStartedActivity?.also { started = it } != null }
        return started!!
    }
}
