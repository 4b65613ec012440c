/*
 * Lifecycle callbacks that point the shared resources context at each activity as it is created or
 * resumed, and remember that activity. The context falls back to the application context only when
 * the remembered activity is destroyed.
 */
package com.m360.android.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.m360.mobile.util.ui.setResourcesContext

/**
 * Keeps the shared resources context on the activity in front, whose configuration (locale) is the
 * one on screen, and back on the application context once that activity is destroyed.
 */
object ResourcesContextCallback : Application.ActivityLifecycleCallbacks {

    private var activity: Activity? = null

    fun updateResourcesContext(context: Context) {
        // A non-activity context clears the field, so no later destroy event matches it.
        activity = context as? Activity
        setResourcesContext(context)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = updateResourcesContext(activity)

    override fun onActivityResumed(activity: Activity) = updateResourcesContext(activity)

    override fun onActivityDestroyed(activity: Activity) {
        // This is an identity check: if A is destroyed after B resumed, the field holds B and
        // nothing changes.
        if (this.activity === activity) updateResourcesContext(activity.applicationContext)
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
