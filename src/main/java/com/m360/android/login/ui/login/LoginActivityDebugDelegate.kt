/*
 * Tells the login screen whether to offer the debug settings, and builds an intent that opens them
 * by class name.
 */
package com.m360.android.login.ui.login

import android.content.Context
import android.content.Intent

/** The login screen's way to the debug settings, offered in every build type but release. */
class LoginActivityDebugDelegate(private val context: Context, buildType: String) {
    /**
     * Only an exact match counts: "debug" or any other name turns it on.
     */
    val isDebugSettingsAvailable: Boolean = buildType != "release"

    fun getDebugSettingsIntent(): Intent = Intent().setClassName(context, "com.m360.android.debug.ui.DebugActivity")
}
