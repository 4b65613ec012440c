/*
 * Starts the viewer for a media referenced in a rich text. By id, it fetches the media through the
 * repository in its own main-thread scope and passes the result to the preview starter. By url, it
 * opens the web viewer directly.
 */
package com.m360.android.richtext

import android.content.Context
import com.m360.android.media.ui.navigator.MediaPreviewStarter
import com.m360.android.media.ui.viewer.WebViewerActivity
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.util.logFailure
import com.m360.mobile.util.toId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.time.Duration

/** Opens the media a rich text shows: a platform media in its viewer, an outside one by its url. */
class MediaViewerLauncher(
    private val repository: MediaRepository,
    private val starter: MediaPreviewStarter,
) {
    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope, so later launches still
     * run. Nothing here ever cancels the scope, so a pending fetch keeps the given context until
     * it ends.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** A media that can't be fetched opens nothing; the failure is logged. */
    fun launchMediaViewerById(context: Context, id: String) {
        scope.launch {
            repository.getMedia(id.toId(), Duration.ZERO).logFailure().onFirst { starter.startPreview(context, it) }
        }
    }

    /**
     * No fetch happens here: the url goes straight into the viewer's intent, which is started at
     * once on the calling thread.
     */
    fun launchMediaViewerByUrl(context: Context, url: String) {
        context.startActivity(WebViewerActivity.newIntent(context, url))
    }
}
