/*
 * A Koin module that registers the two offline download interactors.
 */
package com.m360.android.rustici.di

import com.m360.android.offline.download.core.DownloadCourseContentInteractor
import com.m360.android.offline.download.core.DownloadPlayerInteractor
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

/** The offline player's and courses' updates; the downloads' manager and notification come from offlineAndroidModule. */
fun rusticiAndroidModule(): Module = module {
    // factoryOf builds a new instance on every request and resolves its constructor arguments from
    // Koin, so those dependencies must be declared in a loaded module.
    factoryOf(::DownloadPlayerInteractor)
    factoryOf(::DownloadCourseContentInteractor)
}
