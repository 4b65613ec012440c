/*
 * Contract through which the media layer fetches remote content; the platform supplies the
 * implementation to mediaCommonModule.
 */
package com.m360.mobile.media.data

import com.m360.mobile.media.core.boundary.MediaContentDownloadListener
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

/**
 * Downloads a remote file to the path that [getDestinationPath] gives for the file's extension
 * (taken from the url, null when it has none), and answers the content with its new local copy.
 */
interface FileDownloader {
    /**
     * Errors come back on the Either's failure side; listener may be null.
     */
    suspend fun download(
        id: Id<*>,
        url: MediaContent.Remote,
        listener: MediaContentDownloadListener?,
        getDestinationPath: (extension: String?) -> String,
    ): Either<MediaContent, Throwable>
}
