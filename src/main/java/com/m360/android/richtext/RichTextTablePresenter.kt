/*
 * Prepares a rich text table for a web view and turns taps on its medias into navigation events.
 * adaptHtml wraps the table fragment in a full page whose script passes a clicked element's
 * data-id to a JavaScript object named AndroidInterface, which the hosting web view must expose.
 * onMediaClicked then loads that media, asks for its viewer navigation and emits it on
 * mediaNavigation.
 */
package com.m360.android.richtext

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.interactor.LoadMediaInteractor
import com.m360.mobile.media.ui.navigation.GetMediaViewerNavigationInteractor
import com.m360.mobile.media.ui.navigation.MediaViewerNavigation
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.network.UrlConfigProvider
import com.m360.mobile.util.toId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * A rich text table shown whole in a web page: relative addresses resolve against the web app,
 * and a tap on a media of the table (an element with a `data-id`) opens its viewer.
 */
class RichTextTablePresenter(
    private val scope: CoroutineScope,
    private val configProvider: UrlConfigProvider,
    private val loadMediaInteractor: LoadMediaInteractor,
    private val getMediaViewerNavigationInteractor: GetMediaViewerNavigationInteractor,
) : CoroutineScope by scope {

    /**
     * There is no replay and no buffer: a navigation emitted while nobody collects is dropped, and
     * with collectors, emit suspends until each has received it.
     */
    private val _mediaNavigation = MutableSharedFlow<MediaViewerNavigation>()
    val mediaNavigation: KmpFlow<MediaViewerNavigation> = KmpFlow(_mediaNavigation)

    /**
     * The base tag resolves relative addresses under appUrl plus a slash, so src="files/a.png"
     * becomes appUrl/files/a.png. The html is inserted as given. The script sits after it at the
     * end of the body, so the data-id elements already exist when it queries them.
     */
    fun adaptHtml(html: String): String =
        """<!DOCTYPE html><html><head><meta name="viewport" content="width=device-width, initial-scale=1">""" +
            """<base href="${configProvider.urlConfig.appUrl}/"><style>$STYLE</style></head><body>$html""" +
            """<script>document.querySelectorAll('[data-id]').forEach(function(e){e.addEventListener('click',""" +
            """function(){AndroidInterface.onMediaClick(e.getAttribute('data-id'));});});</script></body></html>"""

    /** A media that can't be loaded, or has no viewer on mobile, opens nothing. */
    fun onMediaClicked(dataId: String) {
        launch {
            // Any load response other than Success ends the coroutine without a sound.
            val media = (loadMediaInteractor.load(dataId.toId<Media>()) as? LoadMediaInteractor.Response.Success)?.media
                ?: return@launch
            val response = getMediaViewerNavigationInteractor.get(GetMediaViewerNavigationInteractor.Request(media))
            // Any navigation response other than Success is dropped.
            if (response is GetMediaViewerNavigationInteractor.Response.Success) _mediaNavigation.emit(response.navigation)
        }
    }

    private companion object {
        /**
         * Collapsed borders, images capped at the page width, and a pointer cursor on the tappable
         * media elements.
         */
        const val STYLE = "body{margin:0;font-family:sans-serif}table{border-collapse:collapse}" +
            "td,th{border:1px solid #c8c8c8;padding:8px;vertical-align:top}img{max-width:100%}[data-id]{cursor:pointer}"
    }
}
