/*
 * Produces a RusticiPlayerDownloader from eight scope lookups in Koin's definition form.
 */
package com.m360.android.offline.di

import com.m360.android.offline.download.downloaders.RusticiPlayerDownloader

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RusticiPlayerDownloaderFactory : Function2<Scope, ParametersHolder, RusticiPlayerDownloader> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): RusticiPlayerDownloader {
        // Online and offline Rustici repositories are resolved as separate dependencies, together
        // with the download plumbing shared by the other downloaders. Any parameters passed by the
        // caller go unused.
        return RusticiPlayerDownloader(
            urlConfigProvider = scope.get(),
            downloadManager = scope.get(),
            globalDownloadNotificationHandler = scope.get(),
            diskSpaceWatcher = scope.get(),
            onlineRusticiRepository = scope.get(),
            offlineRusticiRepository = scope.get(),
            mediaContentRepository = scope.get(),
            offlineContentRepository = scope.get(),
        )
    }
}
