package com.m360.android.login

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.mobile.util.settings.AndroidSettings
import com.m360.stub.ApiStandIn
import com.m360.mobile.account.connectNetwork
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** The app that Robolectric started from the manifest, its API pointed at a running stand-in (signed out). */
class LoginTestApp : ExternalResource() {
    val standIn = ApiStandIn()
    val app: android.app.Application = ApplicationProvider.getApplicationContext()

    /** The app's remote config: a test sets values as its defaults. */
    val remoteConfig = Firebase.remoteConfig

    override fun before() {
        AndroidSettings(app).write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
        app.connectNetwork()
    }

    override fun after() = standIn.close()

    /** The requests that reached the stand-in on [path]. */
    fun requests(path: String) = standIn.requests.filter { it.path == path }

    /** Opens the screen that [navigate] starts from an activity, as its navigator does. */
    fun <A : Activity> open(navigate: (Activity) -> Unit): androidx.test.core.app.ActivityScenario<A> {
        val caller = org.robolectric.Robolectric.buildActivity(Activity::class.java).setup().get()
        navigate(caller)
        // nextStartedActivity removes the intent it returns, so each started screen is launched
        // only once.
        return androidx.test.core.app.ActivityScenario.launch(nextStarted(caller))
    }

    /** The activity that [activity] started last. */
    fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /** The page the app asked the browser to open since the last call, if any. */
    fun browsed(): String? = shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString
}

/** Waits until a node shows [text]: the screens answer after the stand-in does. */
fun ComposeTestRule.waitForText(text: String) = waitUntil(60_000) {
    onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
}

/** Waits for [condition], letting the screens run meanwhile (reading the tree syncs them). */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(60_000) {
    onAllNodes(isRoot()).fetchSemanticsNodes()
    // While the condition is false, waitUntil keeps polling until its 60 seconds run out, and then
    // it throws.
    condition()
}
