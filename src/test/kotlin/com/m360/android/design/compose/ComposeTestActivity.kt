/*
 * Returns the compose rule paired with a RuleChain. Callers must annotate the chain as a @Rule and
 * use the first element for finding nodes. Because the registering resource is the outer rule,
 * registration always happens before the compose rule launches its activity.
 */
package com.m360.android.design.compose

import android.content.ComponentName
import androidx.fragment.app.FragmentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Shadows.shadowOf

/**
 * A compose rule on a plain FragmentActivity (as the path navigator needs). The app's manifest doesn't
 * declare that activity (Robolectric merges no library manifest), so it is registered with the package manager first.
 */
fun componentActivityComposeRule() = createAndroidComposeRule<FragmentActivity>().let { compose ->
    compose to RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            // addActivityIfNotPresent leaves an existing registration untouched, so running this
            // before every test is harmless.
            shadowOf(context.packageManager)
                .addActivityIfNotPresent(ComponentName(context, FragmentActivity::class.java))
        }
    }).around(compose)
}
