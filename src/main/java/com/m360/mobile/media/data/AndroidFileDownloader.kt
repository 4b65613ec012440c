/*
 * Fetches a remote file on the IO dispatcher: the caller picks the destination from the url's
 * extension, and the body streams into a uniquely named .part file that is then renamed onto the
 * destination. An optional listener hears onStart, then onFinish or onError. The result is Success
 * with a fresh local copy, or Failure.
 */
package com.m360.mobile.media.data

import com.m360.mobile.media.core.boundary.MediaContentDownloadListener
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.network.UrlConfigProvider
import io.ktor.client.HttpClient
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.contentLength
import io.ktor.utils.io.jvm.javaio.copyTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

/**
 * Downloads with the media API client (which sends the session's token); a relative url is taken
 * under the media API. Each download writes a hidden file of its own beside the destination's folder
 * (out of the folders the lookups list, on the same disk) and moves it there once complete, so a
 * partial file is never taken for the download and a failed download leaves none.
 */
class AndroidFileDownloader(
    private val client: HttpClient,
    private val configProvider: UrlConfigProvider,
) : FileDownloader {

    override suspend fun download(
        id: Id<*>,
        url: MediaContent.Remote,
        listener: MediaContentDownloadListener?,
        getDestinationPath: (extension: String?) -> String,
    ): Either<MediaContent, Throwable> = withContext(Dispatchers.IO) {
        val destination = File(getDestinationPath(extensionOf(url.url)))
        // The UUID keeps concurrent downloads to one destination from sharing a partial file.
        val partial = File(destination.parentFile.parentFile, ".${destination.parentFile.name}.${destination.name}.${UUID.randomUUID()}.part")
        // Declared outside try so the catch can report it: it stays 0 if no response came, and is
        // -1 if the response gave no length.
        var size = 0L
        try {
            destination.parentFile?.mkdirs()
            // The execute block keeps the response open, so the body streams to disk instead of
            // being held in memory.
            client.prepareGet(absolute(url.url)).execute { response ->
                size = response.contentLength() ?: -1L
                listener?.onStart(size, destination.path)
                partial.outputStream().use { response.bodyAsChannel().copyTo(it) }
            }
            // renameTo answers false instead of throwing, so error raises an exception for the
            // catch below to handle.
            if (!partial.renameTo(destination)) error("Cannot move the download to ${destination.path}")
            listener?.onFinish(destination.length(), destination.path)
            Success(MediaContent(entityId = id, remote = url, local = MediaContent.Local(destination.path, outdated = false)))
        } catch (e: Throwable) {
            partial.delete()
            listener?.onError(size, destination.path)
            Failure(e)
        }
    }

    /**
     * Absolute http(s) urls pass through unchanged; "/medias/x" becomes mediaApiUrl followed by
     * "/medias/x", with one slash between them.
     */
    private fun absolute(url: String): String =
        if (url.startsWith("http://") || url.startsWith("https://")) url else "${configProvider.urlConfig.mediaApiUrl}/${url.trimStart('/')}"

    /** The extension of the url's last path segment, e.g. "pdf" for ".../file.pdf?company=1". */
    private fun extensionOf(url: String): String? =
        url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").ifEmpty { null }
}
