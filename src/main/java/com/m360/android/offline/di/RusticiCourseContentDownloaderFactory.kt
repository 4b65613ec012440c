/*
 * Supplies a RusticiCourseContentDownloader with six dependencies taken from the Koin scope. It
 * matches Koin's definition signature.
 */
package com.m360.android.offline.di

import com.m360.android.offline.download.downloaders.RusticiCourseContentDownloader

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RusticiCourseContentDownloaderFactory : Function2<Scope, ParametersHolder, RusticiCourseContentDownloader> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): RusticiCourseContentDownloader {
        // A separate courseContentDownloader is resolved alongside the shared download manager,
        // notification handler and disk space watcher. Caller parameters are not read.
        return RusticiCourseContentDownloader(
            urlConfigProvider = scope.get(),
            downloadManager = scope.get(),
            globalDownloadNotificationHandler = scope.get(),
            diskSpaceWatcher = scope.get(),
            offlineContentRepository = scope.get(),
            courseContentDownloader = scope.get(),
        )
    }
}
