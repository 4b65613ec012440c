/*
 * Key-value store from which SettingsUrlConfigProvider reads its address overrides.
 */
package com.m360.mobile.util.settings

/**
 * Small values kept across launches.
 */
interface Settings {
    fun readBool(key: String): Boolean

    fun readString(key: String): String?

    fun write(key: String, value: Boolean)

    fun write(key: String, value: String)
}
