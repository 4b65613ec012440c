/*
 * Runs the viewer start in the given scope and maps each failure response to a message string.
 */
package com.m360.android.media.ui.navigator

import android.content.Context
import android.widget.Toast
import com.m360.android.R
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.entity.Media
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Opens a media in its viewer from any screen (see [MediaViewerStarter]) and tells the user, in a
 * toast, when it can't be opened.
 */
class MediaPreviewStarter(
    private val scope: CoroutineScope,
    private val mediaContentRepository: MediaContentRepository,
) {
    fun startPreview(context: Context, media: Media) {
        // The main dispatcher keeps the toast, and whatever the start does with the context, on
        // the main thread regardless of the scope's default dispatcher.
        scope.launch(Dispatchers.Main) {
            val message = when (MediaViewerStarter(context, mediaContentRepository).start(media)) {
                // Success returns from the coroutine, so a toast appears only for the four failure
                // cases. The when is exhaustive, so any new response value must be given a message
                // here.
                MediaViewerStarter.Response.SUCCESS -> return@launch
                MediaViewerStarter.Response.ACTIVITY_NOT_FOUND -> R.string.error_media_activity_not_found
                MediaViewerStarter.Response.NOT_VIEWABLE_ON_MOBILE -> R.string.error_media_not_viewable
                MediaViewerStarter.Response.SHOULD_BE_PLAYED_IN_ATTEMPT -> R.string.error_media_in_attempt
                MediaViewerStarter.Response.DOWNLOAD_FAILED -> R.string.error_download_file
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }
}
