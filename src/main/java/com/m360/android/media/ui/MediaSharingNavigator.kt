/*
 * Builds an ACTION_SEND chooser for a local file exposed as a content uri with a read grant, or
 * shows a long toast when no download exists. It holds only the activity it starts from.
 */
package com.m360.android.media.ui

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import com.m360.android.R
import com.m360.mobile.media.ui.navigation.MediaSharingNavigation
import java.io.File

/**
 * Shares a downloaded media file with the apps of the device through the app's FileProvider, or
 * tells the user the file isn't downloaded yet.
 */
class MediaSharingNavigator(private val activity: Activity) {

    /**
     * Navigation from shared code never marks the file as a PDF, so its type always comes from the
     * extension.
     */
    fun navigate(navigation: MediaSharingNavigation) = onShareMedia(navigation.filePath, isPdf = false)

    fun onShareMedia(path: String, isPdf: Boolean) {
        val file = File(path)
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
        val type = if (isPdf) "application/pdf" else MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "*/*"
        val send = Intent(Intent.ACTION_SEND)
            .setType(type)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)))
    }

    fun onMediaIsNotDownloaded(isPdf: Boolean) {
        val message = if (isPdf) R.string.media_pdf_not_downloaded else R.string.media_not_downloaded
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
