package com.m360.android.rustici.di

import com.m360.android.offline.di.RusticiPlayerDownloaderFactory
import com.m360.android.offline.download.core.DownloadCourseContentInteractor
import com.m360.android.offline.download.core.DownloadPlayerInteractor
import com.m360.android.offline.download.notification.DownloadManager
import com.m360.android.offline.download.notification.GlobalDownloadNotificationHandler
import com.m360.android.offline.download.utils.DiskSpaceWatcher
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/** The offline player's and courses' updates, with the downloads' manager and notification they share with the offline feature. */
fun rusticiAndroidModule(): Module = module {
    singleOf(::DownloadManager)
    singleOf(::GlobalDownloadNotificationHandler)
    factoryOf(::DiskSpaceWatcher)
    factory(definition = RusticiPlayerDownloaderFactory())
    factoryOf(::DownloadPlayerInteractor)
    factoryOf(::DownloadCourseContentInteractor)
}
