/*
 * Assembles a PathDownloader, which has the most dependencies here: eighteen, all resolved from
 * the Koin scope. Two of them are downloaders itself: a CourseDownloader and an ElementDownloader.
 */
package com.m360.android.offline.di

import com.m360.android.offline.download.downloaders.PathDownloader

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PathDownloaderFactory : Function2<Scope, ParametersHolder, PathDownloader> {
    /**
     * Both downloader dependencies are resolved through the same scope, so those types must be
     * resolvable there too, along with their own dependencies. This expression body gives
     * PathDownloader as the inferred return type. The parameters are not used.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        PathDownloader(
            urlConfigProvider = scope.get(),
            downloadManager = scope.get(),
            globalDownloadNotificationHandler = scope.get(),
            diskSpaceWatcher = scope.get(),
            loadDetailedPath = scope.get(),
            offlineContentRepository = scope.get(),
            sharedModeRepository = scope.get(),
            mediaContentRepository = scope.get(),
            accountRepository = scope.get(),
            attemptRepository = scope.get(),
            configRepository = scope.get(),
            courseRepository = scope.get(),
            courseDownloader = scope.get(),
            localeRepository = scope.get(),
            elementDownloader = scope.get(),
            deleteOfflineCourse = scope.get(),
            deleteOfflineElement = scope.get(),
            courseContextRepository = scope.get(),
        )
}
