/*
 * Reads the primary locale from a configuration, falling back to the JVM default.
 */
package com.m360.android.util.extensions

import android.content.res.Configuration
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/** The first locale of this configuration, or the default one when it has none. */
val Configuration.currentLocale: Locale
    /**
     * Renamed on the JVM so this getter does not clash with getCurrentLocale below, which would
     * compile to the same signature.
     */
    @JvmName("currentLocaleOf")
    get() = ConfigurationCompat.getLocales(this)[0] ?: Locale.getDefault()

fun Configuration.getCurrentLocale(): Locale = currentLocale
