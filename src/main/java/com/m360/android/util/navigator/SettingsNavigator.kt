/*
 * Opens the system app-details screen for this app through a package: URI built from the
 * activity's package name.
 */
package com.m360.android.util.navigator

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the app's page of the system settings (e.g. to grant a denied permission). */
class SettingsNavigator(private val activity: Activity) {
    fun navigateToSettings() = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)),
    )
}
