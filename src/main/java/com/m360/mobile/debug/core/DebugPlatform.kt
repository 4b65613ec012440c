/*
 * Platform side of the debug screen, which DebugPresenter reads in start and on menu clicks.
 */
package com.m360.mobile.debug.core

/** What the debug screen reads from and does on the platform. */
interface DebugPlatform {
    /** Name to value lines: flavor, build type, version... */
    val buildConfig: List<Pair<String, String>>

    /** Two-letter codes the app can be shown in. */
    val locales: List<String>

    /**
     * The locale in use now, read once when the screen starts.
     */
    val currentLocale: String

    /** The push installation id of the app inbox, null when push is not set up. */
    val appInboxInstallationId: String?

    fun setLocale(locale: String)

    /** Erases everything the app stored on the device. */
    fun clearData()
}
