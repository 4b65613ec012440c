/*
 * Inherits the whole web viewer, and only its intent differs. It writes the content url under the
 * parent's URL_ARG so the inherited url getter finds it.
 */
package com.m360.android.media.ui.viewer.embed

import android.content.Context
import android.content.Intent
import com.m360.android.media.ui.viewer.WebViewerActivity

/**
 * Shows an embedded media (an Embed or a Google document) by the url of its page.
 */
class EmbedMediaActivity : WebViewerActivity() {
    companion object {
        fun newIntent(context: Context, contentUrl: String): Intent =
            Intent(context, EmbedMediaActivity::class.java).putExtra(URL_ARG, contentUrl)
    }
}
