/*
 * Puts a black, fit-centered ImageView on screen and fills it with a decoded bitmap. In the
 * lifecycle scope it takes the file path from the intent or, failing that, asks GetMediaInteractor
 * for a file path by media id. It then decodes that file off the main thread. On any failure it
 * shows a toast and finishes.
 */
package com.m360.android.media.ui.viewer.image

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.m360.android.R
import com.m360.android.media.ui.viewer.MediaViewerLifecycleListener
import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.interactor.GetMediaInteractor
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get

/**
 * Shows an image full screen: a downloaded file, or an image media, downloaded first.
 */
class FullScreenImageViewerActivity : ComponentActivity() {

    /**
     * The field is lateinit because the view needs the activity as its context, so it is built in
     * onCreate.
     */
    private lateinit var imageView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MediaViewerLifecycleListener.instance?.let { lifecycle.addObserver(it) }
        imageView = ImageView(this).apply {
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.FIT_CENTER
            contentDescription = getString(R.string.media_image)
        }
        setContentView(imageView)
        val filePath = intent.getStringExtra(FILE_PATH_ARG)
        val mediaId = intent.getStringExtra(MEDIA_ID_ARG)
        lifecycleScope.launch {
            // A file path extra takes priority, and a media id is resolved only when no path is
            // given. An interactor error yields null.
            val path = filePath ?: mediaId?.let { id ->
                when (val file = get<GetMediaInteractor>().execute(GetMediaInteractor.Request(id.toId()))) {
                    is Either.First -> file.value
                    is Either.Second -> null
                }
            }
            // Decoding runs on the IO dispatcher. decodeFile returns null for a missing or
            // undecodable file, which falls into the same failure branch.
            val bitmap = path?.let { withContext(Dispatchers.IO) { BitmapFactory.decodeFile(it) } }
            // A null path, from missing extras or a failed lookup, and a null bitmap both end in
            // the toast and finish.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
            } else {
                Toast.makeText(this@FullScreenImageViewerActivity, R.string.error_media_load, Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    companion object {
        private const val MEDIA_ID_ARG = "MEDIA_ID_ARG"
        private const val COMPANY_ID_ARG = "COMPANY_ID_ARG"
        private const val FILE_PATH_ARG = "FILE_PATH_ARG"

        fun newMediaIntent(context: Context, mediaId: Id<Media>, companyId: Id<Company>): Intent =
            Intent(context, FullScreenImageViewerActivity::class.java)
                .putExtra(MEDIA_ID_ARG, mediaId.raw)
                .putExtra(COMPANY_ID_ARG, companyId.raw)

        fun newLocalFileIntent(context: Context, filePath: String): Intent =
            Intent(context, FullScreenImageViewerActivity::class.java).putExtra(FILE_PATH_ARG, filePath)
    }
}
