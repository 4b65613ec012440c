/*
 * Backs Settings with a private shared preferences file named "settings".
 */
package com.m360.mobile.util.settings

import android.content.Context

/**
 * [Settings] in the app's shared preferences.
 */
class AndroidSettings(context: Context) : Settings {
    private val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * A missing key reads as false, so an unset flag and a stored false look the same.
     */
    override fun readBool(key: String): Boolean = preferences.getBoolean(key, false)

    override fun readString(key: String): String? = preferences.getString(key, null)

    /**
     * apply() writes to disk in the background, while later reads see the new value at once.
     */
    override fun write(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    override fun write(key: String, value: String) = preferences.edit().putString(key, value).apply()
}
