/*
 * Picks a viewer for a Media item, builds the Intent for it and launches it, reporting the outcome
 * as a Response value. start asks getIntent for an Intent, which dispatches on media type: in-app
 * viewers take an id, hosted video and slide types open a built URL in WebViewerActivity, and file
 * types either open their PDF conversion or are downloaded and opened locally. Types that cannot
 * be shown here, and failed downloads, are thrown as the private InternalError carrying a
 * Response, which start catches and returns. Local files that are neither video nor image go to an
 * outside app through a FileProvider content URI.
 */
package com.m360.android.media.ui.navigator

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.m360.android.media.ui.viewer.VideoPlayerActivity
import com.m360.android.media.ui.viewer.WebViewerActivity
import com.m360.android.media.ui.viewer.dailymotion.DailymotionActivity
import com.m360.android.media.ui.viewer.embed.EmbedMediaActivity
import com.m360.android.media.ui.viewer.image.FullScreenImageViewerActivity
import com.m360.android.media.ui.viewer.pdf.PdfViewerActivity
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.getOrThrow
import java.io.File

class MediaViewerStarter(
    private val context: Context,
    private val mediaContentRepository: MediaContentRepository,
) {
    suspend fun start(media: Media): Response {
        try {
            val intent = getIntent(media)
            // Added after getIntent, so it keeps the read-permission flag that getFileUri may have
            // set. Starting an activity from a non-Activity context requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(intent)
            return Response.SUCCESS
        } catch (activityNotFoundException: ActivityNotFoundException) {
            // Raised when no installed app accepts the intent, for example an ACTION_VIEW for a
            // local file type that no app handles.
            return Response.ACTIVITY_NOT_FOUND
        } catch (internalError: InternalError) {
            // Only InternalError is turned into a Response here. Any other exception from
            // getIntent or startActivity goes on to the caller.
            return internalError.response
        }
    }

    private suspend fun getIntent(media: Media): Intent =
        when (media.mediaType) {
            MediaType.Dailymotion -> DailymotionActivity.newIntent(context, media.externalMediaId!!)
            MediaType.Youtube -> getYouTubeIntent(media)
            // These types are not opened by this class. The caller gets
            // SHOULD_BE_PLAYED_IN_ATTEMPT and must play them in an attempt instead.
            MediaType.Scorm -> throw InternalError(Response.SHOULD_BE_PLAYED_IN_ATTEMPT)
            MediaType.StandardLearningContent -> throw InternalError(Response.SHOULD_BE_PLAYED_IN_ATTEMPT)
            MediaType.Video -> VideoPlayerActivity.createIntent(context, media.internalMediaId)
            MediaType.Slideshare -> getSlideshareIntent(media)
            MediaType.Vimeo -> getVimeoIntent(media)
            MediaType.Embed, MediaType.Googledoc, MediaType.Googleslides, MediaType.Googlesheets -> {
                EmbedMediaActivity.newIntent(context, media.self!!)
            }
            MediaType.Flash -> throw InternalError(Response.NOT_VIEWABLE_ON_MOBILE)
            MediaType.Image -> getImageIntent(media)
            MediaType.Pdf -> PdfViewerActivity.createIntent(context, media.internalMediaId)
            MediaType.Excel -> getFileIntent(media)
            MediaType.Word -> getFileIntent(media)
            MediaType.Attachment -> getFileIntent(media)
            MediaType.Cheatsheet -> getFileIntent(media)
            MediaType.Powerpoint -> getFileIntent(media)
        }

    private fun getYouTubeIntent(media: Media): Intent {
        // Null start or end values are dropped, and each entry is printed as key=value. With start
        // 10 and end null the query is autoplay=1&playsinline=1&start=10.
        val options = mapOf(
            "autoplay" to "1",
            "playsinline" to "1",
            "start" to media.videoStartTime,
            "end" to media.videoEndTime,
        ).filterValues { it != null }
            .entries.joinToString("&")

        val url = "https://www.youtube.com/embed/${media.externalMediaId}?$options"
        return WebViewerActivity.newIntent(context, url)
    }

    private fun getSlideshareIntent(media: Media): Intent {
        val url = "http://fr.slideshare.net/${media.externalMediaId}"
        return WebViewerActivity.newIntent(context, url)
    }

    private fun getVimeoIntent(media: Media): Intent {
        val url = "https://player.vimeo.com/video/${media.externalMediaId}?api=1&wmode=opaque&autoplay=1"
        return WebViewerActivity.newIntent(context, url)
    }

    private fun getImageIntent(media: Media): Intent {
        return FullScreenImageViewerActivity.newMediaIntent(context, media.internalMediaId, media.companyId)
    }

    private suspend fun getFileIntent(media: Media): Intent {
        // A file with a PDF conversion opens in the PDF viewer by its internal id, with no
        // download.
        if (media.convertedToPdf) {
            return PdfViewerActivity.createIntent(context, media.internalMediaId)
        }

        // A failed download becomes InternalError(DOWNLOAD_FAILED). Errors raised while building
        // the intent from the downloaded file are wrapped as Failure, and getOrThrow is the step
        // that surfaces either outcome.
        return mediaContentRepository.downloadMediaContent(media)
            .mapSecond { InternalError(Response.DOWNLOAD_FAILED) }
            .let { outcome ->
                when (outcome) {
                    is Either.First -> try {
                        Success(getLocalFileMediaIntent(File(outcome.value.local!!.filePath)))
                    } catch (e: Throwable) {
                        Failure(e)
                    }
                    is Either.Second -> Either.second(outcome.value)
                }
            }
            .getOrThrow()
    }

    /**
     * The type is found again from the downloaded file's extension. Video and image files stay in
     * in-app viewers, and every other type goes to an outside app.
     */
    private fun getLocalFileMediaIntent(file: File): Intent =
        when (MediaType.fromExtension(file.extension)) {
            MediaType.Video -> VideoPlayerActivity.createFileIntent(context, file.path)
            MediaType.Image -> FullScreenImageViewerActivity.newLocalFileIntent(context, file.path)
            else -> getLocalFileIntent(file)
        }

    private fun getLocalFileIntent(file: File): Intent {
        return Intent().apply {
            action = Intent.ACTION_VIEW
            val fileUri = getFileUri(context, file, this)
            val fileExtension = file.extension
            // This is null for an extension MimeTypeMap does not know, so the intent then carries
            // a URI with no type.
            val fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
            setDataAndType(fileUri, fileType)
        }
    }

    private fun getFileUri(context: Context, file: File, intent: Intent): Uri {
        // Plain assignment replaces any flags set before it. The read grant lets the receiving app
        // open the content URI.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // The authority must match a FileProvider declared under packageName plus ".provider". A
        // file outside that provider's configured paths makes getUriForFile throw.
        return FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", file)
    }

    enum class Response {
        SUCCESS,
        ACTIVITY_NOT_FOUND,
        NOT_VIEWABLE_ON_MOBILE,
        SHOULD_BE_PLAYED_IN_ATTEMPT,
        DOWNLOAD_FAILED,
    }

    /**
     * Private, so only getIntent and its helpers raise it. Its response field is what start
     * returns.
     */
    private class InternalError(val response: Response) : IllegalArgumentException()
}
