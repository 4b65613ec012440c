/*
 * Registers the Android side of the debug screen in Koin. It provides a DebugPlatform that reports
 * build details, lists and switches locales, reads the Batch installation id and wipes app data,
 * plus the login debug delegate.
 */
package com.m360.android.debug.di

import android.app.ActivityManager
import android.content.Context
import com.batch.android.Batch
import com.m360.android.login.ui.login.LoginActivityDebugDelegate
import com.m360.mobile.debug.core.DebugPlatform
import com.m360.mobile.util.ui.setCurrentLocale
import java.util.Locale
import org.koin.core.module.Module
import org.koin.dsl.module

/** The debug screen's platform side; [flavor] and [buildType] are shown in its build config. */
fun debugAndroidModule(flavor: String, buildType: String): Module = module {
    // factory builds a new platform on every request. get() resolves the Context from the
    // container.
    factory<DebugPlatform> { AndroidDebugPlatform(get(), flavor, buildType) }
    factory { LoginActivityDebugDelegate(get(), buildType) }
}

private class AndroidDebugPlatform(
    private val context: Context,
    flavor: String,
    buildType: String,
) : DebugPlatform {
    /**
     * Read once, when the platform is built. A null versionName becomes an empty string.
     */
    override val buildConfig = listOf(
        "Flavor" to flavor,
        "Build type" to buildType,
        "Package" to context.packageName,
        "Version" to context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty(),
    )

    override val locales = listOf("en", "fr", "es", "de")

    /**
     * Language of the first locale in the current configuration, for example fr for fr-CA.
     */
    override val currentLocale: String
        get() = context.resources.configuration.locales[0].language

    override val appInboxInstallationId: String?
        get() = Batch.User.getInstallationID()

    override fun setLocale(locale: String) = setCurrentLocale(Locale(locale))

    /**
     * clearApplicationUserData erases the app's data and stops its process.
     */
    override fun clearData() {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
    }
}
