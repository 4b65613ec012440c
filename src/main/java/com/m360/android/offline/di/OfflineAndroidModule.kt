/*
 * Declares the Koin bindings for offline downloads. These are the caller's NotificationCenter, one
 * shared download manager and notification handler, and new downloaders, deleters and a disk space
 * watcher for each request.
 */
package com.m360.android.offline.di

import com.m360.android.offline.download.AndroidDownloadCenter
import com.m360.android.offline.download.downloaders.CourseDownloader
import com.m360.android.offline.download.downloaders.ElementDownloader
import com.m360.android.offline.download.downloaders.PathDownloader
import com.m360.android.offline.download.downloaders.RusticiCourseContentDownloader
import com.m360.android.offline.download.downloaders.RusticiPlayerDownloader
import com.m360.android.offline.download.downloaders.ScormAttemptTemplateDownloader
import com.m360.android.offline.download.notification.DownloadManager
import com.m360.android.offline.download.notification.GlobalDownloadNotificationHandler
import com.m360.android.offline.download.notification.NotificationCenter
import com.m360.android.offline.download.utils.DiskSpaceWatcher
import com.m360.android.offline.sync.core.interactor.DeleteOfflineCourseInteractor
import com.m360.android.offline.sync.core.interactor.DeleteOfflineElementInteractor
import com.m360.android.offline.sync.core.interactor.util.RusticiCourseContentDeleter
import com.m360.android.offline.ui.path.PathDownloadPresenter
import com.m360.mobile.sharedmode.util.DownloadCenter
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.declare
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/** The downloads for offline use (one manager and notification for all) and the path's download button. */
fun offlineAndroidModule(notificationCenter: DependencyDefinition<NotificationCenter>): Module = module {
    declare(notificationCenter)
    // singleOf keeps one DownloadManager per Koin container, so the callback AndroidDownloadCenter
    // sets on it is shared, and a later AndroidDownloadCenter replaces the earlier one's callback.
    singleOf(::DownloadManager)
    single { GlobalDownloadNotificationHandler(get()) }
    // factoryOf builds a new instance for each request and fills its constructor parameters from
    // the container.
    factoryOf(::DiskSpaceWatcher)
    factory<PathDownloader>(definition = PathDownloaderFactory())
    factory<CourseDownloader>(definition = CourseDownloaderFactory())
    factory<ElementDownloader>(definition = ElementDownloaderFactory())
    factory<RusticiCourseContentDownloader>(definition = RusticiCourseContentDownloaderFactory())
    factory<RusticiPlayerDownloader>(definition = RusticiPlayerDownloaderFactory())
    factory { ScormAttemptTemplateDownloader() }
    factory { DeleteOfflineElementInteractor() }
    factoryOf(::DeleteOfflineCourseInteractor)
    factoryOf(::RusticiCourseContentDeleter)
    // DownloadCenter is not declared here and must come from another loaded module. If it resolves
    // to anything other than AndroidDownloadCenter, the cast throws ClassCastException when the
    // presenter is requested.
    factory { PathDownloadPresenter(get<DownloadCenter>() as AndroidDownloadCenter, get(), get(), get()) }
}
