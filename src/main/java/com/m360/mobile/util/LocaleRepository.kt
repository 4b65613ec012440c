/*
 * Lets shared code ask the platform for content and device language codes.
 */
package com.m360.mobile.util

/**
 * The languages of the device and the one the content is asked in (two-letter codes).
 */
interface LocaleRepository {
    fun getCurrentContentLanguage(): String

    fun getDeviceLanguage(): String

    fun getDeviceLanguages(): List<String>
}
