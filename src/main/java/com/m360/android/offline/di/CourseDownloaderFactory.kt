/*
 * Builds a CourseDownloader for Koin by filling its fourteen constructor arguments from the scope
 * the definition runs in. As a function of Scope and ParametersHolder, it has the shape of a Koin
 * definition.
 */
package com.m360.android.offline.di

import com.m360.android.offline.download.downloaders.CourseDownloader

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CourseDownloaderFactory : Function2<Scope, ParametersHolder, CourseDownloader> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CourseDownloader {
        // Caller parameters are ignored. Each scope.get() takes its type from the parameter it
        // fills, so a type with no binding fails here when resolved.
        return CourseDownloader(
            urlConfigProvider = scope.get(),
            courseRepository = scope.get(),
            elementDownloader = scope.get(),
            rusticiPlayerDownloader = scope.get(),
            rusticiCourseContentDownloader = scope.get(),
            mediaContentRepository = scope.get(),
            getIsCourseDownloadedHelper = scope.get(),
            downloadManager = scope.get(),
            globalDownloadNotificationHandler = scope.get(),
            accountRepository = scope.get(),
            localeRepository = scope.get(),
            offlineContentRepository = scope.get(),
            deleteOfflineCourse = scope.get(),
            diskSpaceWatcher = scope.get(),
        )
    }
}
