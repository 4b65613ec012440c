/*
 * Starts the system file, gallery, camera and video activities through the injected starter, each
 * with its own request code, and maps the result back to an AttachmentFile. For a photo, the
 * camera call must come first: it creates the target file and remembers it in photoFile, which the
 * photo result then returns. Other results carry a content uri, which is copied into the cache
 * folder off the main thread.
 */
package com.m360.android.attachments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import com.m360.android.util.ActivityForResultStarter
import com.m360.mobile.attachments.core.entity.AttachmentFile
import com.m360.mobile.util.coroutines.Dispatchers
import java.io.File
import kotlinx.coroutines.withContext

/**
 * Opens the system pickers and the camera, and turns their answers into a local copy of the file
 * (in the cache's "attachments" folder).
 */
class AttachmentPickerNavigator(
    private val activity: Activity,
    private val starter: ActivityForResultStarter,
) {
    /**
     * This is a getter, so mkdirs runs on each access and recreates the folder if the cache was
     * cleared.
     */
    private val folder get() = File(activity.cacheDir, "attachments").apply { mkdirs() }
    private var photoFile: File? = null

    fun routeToFilePicker() = start(
        Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE),
        REQUEST_FILE,
    )

    fun routeToGallery() = start(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY)

    fun routeToVideoGallery() = start(Intent(Intent.ACTION_PICK).setType("video/*"), REQUEST_VIDEO_GALLERY)

    fun routeToPictureTaker() {
        val file = File(folder, "photo_${System.currentTimeMillis()}.jpg").also { photoFile = it }
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for this app. The uri and its write permission let the camera save into the
        // file.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
        start(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
            REQUEST_PHOTO,
        )
    }

    fun routeToVideoRecorder() = start(Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO)

    /** The picked file, or null when the answer is not one of ours, was cancelled or is empty. */
    suspend fun getFileFromResult(requestCode: Int, resultCode: Int, uriString: String?): AttachmentFile? {
        // The range check works because the five codes are consecutive, 7101 to 7105.
        if (resultCode != Activity.RESULT_OK || requestCode !in REQUEST_CODES) return null
        if (requestCode == REQUEST_PHOTO) {
            return photoFile?.takeIf { it.exists() }?.let { AttachmentFile(it.path, it.name) }
        }
        val uri = uriString?.let(Uri::parse) ?: return null
        // Any failure while reading or copying becomes null.
        return withContext(Dispatchers.IO) { runCatching { copy(uri) }.getOrNull() }
    }

    private fun copy(uri: Uri): AttachmentFile? {
        // A name such as "a/b/report.pdf" becomes "report.pdf", and an empty result, "." or ".."
        // falls back to "attachment". A later copy with the same name overwrites the earlier file.
        val name = (displayName(uri) ?: uri.lastPathSegment ?: "attachment").substringAfterLast('/')
            .takeUnless { it.isEmpty() || it == "." || it == ".." } ?: "attachment"
        val target = File(folder, name)
        val input = activity.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
        return AttachmentFile(target.path, name)
    }

    private fun displayName(uri: Uri): String? =
        activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }

    private fun start(intent: Intent, requestCode: Int) = starter.startActivityForResult(intent, requestCode)

    companion object {
        const val REQUEST_FILE = 7101
        const val REQUEST_GALLERY = 7102
        const val REQUEST_VIDEO_GALLERY = 7103
        const val REQUEST_PHOTO = 7104
        const val REQUEST_VIDEO = 7105
        private val REQUEST_CODES = REQUEST_FILE..REQUEST_VIDEO
    }
}
