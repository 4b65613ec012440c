package com.m360.android.util

import android.content.Context
import com.m360.mobile.util.LocaleRepository

/** The device's languages, read once and kept in memory; content is asked in the first one. */
class AndroidRamLocaleRepository(context: Context) : LocaleRepository {
    private val languages = context.resources.configuration.locales.let { locales ->
        List(locales.size()) { locales[it].language }.distinct()
    }

    override fun getCurrentContentLanguage(): String = getDeviceLanguage()

    override fun getDeviceLanguage(): String = languages.first()

    override fun getDeviceLanguages(): List<String> = languages
}
