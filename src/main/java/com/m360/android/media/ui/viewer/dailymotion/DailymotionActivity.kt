/*
 * Reuses the web viewer and replaces its url with an embed address built from the video id extra,
 * with autoplay on.
 */
package com.m360.android.media.ui.viewer.dailymotion

import android.content.Context
import android.content.Intent
import com.m360.android.media.ui.viewer.WebViewerActivity

/**
 * Plays a Dailymotion video in its embedded player.
 */
class DailymotionActivity : WebViewerActivity() {
    /**
     * The address is rebuilt on each read, so it always reflects the activity's current intent.
     */
    override val url: String get() = "https://www.dailymotion.com/embed/video/${intent.getStringExtra(VIDEO_ID_ARG)}?autoplay=1"

    companion object {
        private const val VIDEO_ID_ARG = "VIDEO_ID_ARG"

        fun newIntent(context: Context, videoId: String): Intent =
            Intent(context, DailymotionActivity::class.java).putExtra(VIDEO_ID_ARG, videoId)
    }
}
