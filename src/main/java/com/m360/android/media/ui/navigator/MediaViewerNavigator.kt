/*
 * Maps each navigation case to an explicit intent for one of the app's viewer activities and
 * starts it from the held activity. YouTube goes through the generic web viewer with a built embed
 * url, and a local file of any other kind gets a view intent for outside apps. The when is
 * exhaustive, so a new navigation case must be mapped here before the code compiles.
 */
package com.m360.android.media.ui.navigator

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.m360.android.media.ui.viewer.VideoPlayerActivity
import com.m360.android.media.ui.viewer.WebViewerActivity
import com.m360.android.media.ui.viewer.dailymotion.DailymotionActivity
import com.m360.android.media.ui.viewer.embed.EmbedMediaActivity
import com.m360.android.media.ui.viewer.image.FullScreenImageViewerActivity
import com.m360.android.media.ui.viewer.pdf.PdfViewerActivity
import com.m360.mobile.media.ui.navigation.MediaViewerNavigation
import java.io.File

/**
 * Opens the viewer that a [MediaViewerNavigation] names; a downloaded file of another kind opens in
 * an app of the device, through the app's FileProvider.
 */
class MediaViewerNavigator(private val activity: Activity) {

    fun navigate(navigation: MediaViewerNavigation) {
        val intent = when (navigation) {
            is MediaViewerNavigation.Video -> VideoPlayerActivity.createIntent(activity, navigation.mediaId)
            is MediaViewerNavigation.VideoFile -> VideoPlayerActivity.createFileIntent(activity, navigation.localUrl)
            is MediaViewerNavigation.Image -> FullScreenImageViewerActivity.newMediaIntent(activity, navigation.mediaId, navigation.companyId)
            is MediaViewerNavigation.ImageFile -> FullScreenImageViewerActivity.newLocalFileIntent(activity, navigation.localUrl)
            is MediaViewerNavigation.Pdf -> PdfViewerActivity.createIntent(activity, navigation.mediaId)
            is MediaViewerNavigation.Embed -> EmbedMediaActivity.newIntent(activity, navigation.contentUrl)
            is MediaViewerNavigation.Web -> WebViewerActivity.newIntent(activity, navigation.url)
            is MediaViewerNavigation.Dailymotion -> DailymotionActivity.newIntent(activity, navigation.videoId)
            is MediaViewerNavigation.Youtube -> WebViewerActivity.newIntent(activity, youtubeUrl(navigation))
            is MediaViewerNavigation.LocaleFile -> fileIntent(File(navigation.localUrl))
        }
        activity.startActivity(intent)
    }

    private fun youtubeUrl(navigation: MediaViewerNavigation.Youtube): String {
        // Null start or end times are filtered out before joining, so they never appear as "null"
        // in the query.
        val options = mapOf(
            "autoplay" to "1",
            "playsinline" to "1",
            "start" to navigation.videoStartTime,
            "end" to navigation.videoEndTime,
        ).filterValues { it != null }.entries.joinToString("&")
        // Each map entry prints as key=value. With start "10" and no end time, the query becomes
        // autoplay=1&playsinline=1&start=10.
        return "https://www.youtube.com/embed/${navigation.videoId}?$options"
    }

    /**
     * The mime type is null for an extension MimeTypeMap doesn't know. The read grant lets the
     * receiving app open the content uri from the app's provider.
     */
    private fun fileIntent(file: File): Intent = Intent(Intent.ACTION_VIEW)
        .setDataAndType(
            FileProvider.getUriForFile(activity, activity.packageName + ".provider", file),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension),
        )
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
}
