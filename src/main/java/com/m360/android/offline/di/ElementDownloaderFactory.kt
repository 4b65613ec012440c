/*
 * Creates an ElementDownloader from ten dependencies looked up in the Koin scope. It has the same
 * definition shape as the other downloader factories, so a module can register it directly.
 */
package com.m360.android.offline.di

import com.m360.android.offline.download.downloaders.ElementDownloader

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ElementDownloaderFactory : Function2<Scope, ParametersHolder, ElementDownloader> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ElementDownloader {
        // No values are read from parameters. Named arguments keep each scope.get() tied to the
        // right parameter even if the constructor's order changes.
        return ElementDownloader(
            urlConfigProvider = scope.get(),
            courseElementRepository = scope.get(),
            correctionRepository = scope.get(),
            offlineContentRepository = scope.get(),
            mediaRepository = scope.get(),
            mediaContentRepository = scope.get(),
            downloadManager = scope.get(),
            scormAttemptTemplateDownloader = scope.get(),
            globalDownloadNotificationHandler = scope.get(),
            diskSpaceWatcher = scope.get(),
        )
    }
}
